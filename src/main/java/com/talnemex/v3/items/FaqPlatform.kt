package com.talnemex.v3.items

import com.talnemex.lib.R

/** A platform the FAQ has questions for; value is its id in the FAQ API. */
enum class FaqPlatform(val value: String, val titleRes: Int) {
    ANDROID("android", R.string.faq_platform_android),
    WEB("web", R.string.faq_platform_web);

    companion object {
        fun parse(value: String?): FaqPlatform? = values().firstOrNull { it.value == value }
    }
}
