/*
 * Maps gender codes to enum values and to localized display labels.
 */
package com.talnemex.v3.items

import android.content.Context
import com.talnemex.lib.R

enum class Gender(val code: String) {
    FEMALE("female"),
    MALE("male");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null or unknown text yields null.
         */
        fun parse(text: String?): Gender? = values().find { it.code == text }
    }

    fun getDisplayString(context: Context?) =
            when {
                // A null context gives null rather than a label.
                context == null -> null
                this == FEMALE -> context.getString(R.string.female)
                this == MALE -> context.getString(R.string.male)
                else -> null
            }
}
