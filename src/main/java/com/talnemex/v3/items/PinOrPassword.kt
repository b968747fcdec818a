package com.talnemex.v3.items

/** A confirmation by PIN or by the account password; one of them is set. */
data class PinOrPassword(val pin: String? = null, val password: String? = null)
