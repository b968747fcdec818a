package com.talnemex.v3.contract

/**
 * The first four flags are required; the other five default to true. phone is the signed-in
 * account's number, when known.
 */
class AccountOptions(
        val authorized: Boolean,
        val subscriptionsAvailable: Boolean,
        val purchasesAvailable: Boolean,
        val myCardsAvailable: Boolean,
        val manageAccountAvailable: Boolean = true,
        val securityAvailable: Boolean = true,
        val changePasswordAvailable: Boolean = true,
        val promocodeAvailable: Boolean = true,
        val signOutAvailable: Boolean = true,
        val phone: String? = null
)
