/*
 * Maps period unit codes to enum values. parse matches codes exactly and case-sensitively,
 * returning UNKNOWN for null or unmatched text.
 */
package com.talnemex.v3.items

enum class PeriodUnit(val code: String) {
    DAYS("days"),
    MONTHS("months"),
    YEARS("years"),
    HOURS("hours"),
    MINUTES("minutes"),
    UNLIMITED("unlimited"),
    UNKNOWN("");

    companion object {
        fun parse(text: String?): PeriodUnit {
            return text?.let {
                values().firstOrNull { it.code == text }
            } ?: UNKNOWN
        }
    }
}
