package com.talnemex.v3.items

import com.talnemex.lib.R

/** A section of the FAQ; value is the question's section key. Unknown or missing keys fall into OTHER. */
enum class FaqSection(val value: String, val titleRes: Int) {
    ACCOUNT("account", R.string.faq_section_account),
    PAYMENTS("payments", R.string.faq_section_payments),
    PLAYBACK("playback", R.string.faq_section_playback),
    OTHER("other", R.string.faq_section_other);

    companion object {
        fun parse(value: String?): FaqSection = values().firstOrNull { it.value == value } ?: OTHER
    }
}
