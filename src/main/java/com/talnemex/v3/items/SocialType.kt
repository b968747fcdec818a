/*
 * Enumerates social account types, each with a string code; parse returns the constant whose code
 * equals the text exactly, or null.
 */
package com.talnemex.v3.items

import java.io.Serializable

enum class SocialType(val value: String) : Serializable {
    VK("vkontakte"),
    DEVELOPER("developer"),
    FACEBOOK("facebook"),
    GOOGLE_AUTH2("google_oauth2"),
    ODNOKLASSNIKI("odnoklassniki"),
    TWITTER("twitter");

    companion object {
        fun parse(text: String?): SocialType? = values().firstOrNull { it.value == text }
    }
}
