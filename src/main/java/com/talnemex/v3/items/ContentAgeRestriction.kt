package com.talnemex.v3.items

/** What content a profile may watch; code is the profile's allowed_content on the server. */
enum class ContentAgeRestriction(val code: String) {
    ADULT("all"),
    TEENS("teens");

    companion object {
        /** Exact match on code; null or unknown text gives null. */
        fun parse(text: String?): ContentAgeRestriction? = values().find { it.code == text }
    }
}
