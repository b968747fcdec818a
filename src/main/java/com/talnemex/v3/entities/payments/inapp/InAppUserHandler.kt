package com.talnemex.v3.entities.payments.inapp

/** A newly signed-in user gets the store's purchases validated for them. */
internal object InAppUserHandler : (String) -> Unit {
    override fun invoke(userId: String) = InAppBilling.validatePurchasesForUser(userId)
}
