/*
 * Parses phase codes such as "trial" by exact, case-sensitive match, falling back to UNKNOWN
 * otherwise.
 */
package com.talnemex.v3.items

enum class PhaseType(val code: String) {
    TRIAL("trial"),
    EVERGREEN("evergreen"),
    DISCOUNT("discount"),
    PROMO("promo"),
    UNKNOWN("");

    companion object {
        fun parse(text: String?): PhaseType {
            return text?.let { values().firstOrNull { it.code == text } } ?: UNKNOWN
        }
    }
}
