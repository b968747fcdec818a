package com.talnemex.v3.items

/** The account holder's contact details. */
data class AccountInfo(
    val email: String,
    val country: String,
    val city: String,
    val postcode: String,
    val address: String
)
