package com.talnemex.v3.items

import android.content.Context
import com.talnemex.lib.R

/** What content a profile may watch; code is the profile's allowed_content on the server. */
enum class ContentAgeRestriction(val code: String) {
    ADULT("all"),
    TEENS("teens");

    companion object {
        /** Exact match on code; null or unknown text gives null. */
        fun parse(text: String?): ContentAgeRestriction? = values().find { it.code == text }
    }

    /** Null when no context is supplied. */
    fun getDisplayString(context: Context?): String? = context?.getString(
        when (this) {
            ADULT -> R.string.content_restriction_all
            TEENS -> R.string.content_restriction_teens
        }
    )
}
