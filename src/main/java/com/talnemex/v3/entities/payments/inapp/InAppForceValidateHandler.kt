package com.talnemex.v3.entities.payments.inapp

import com.talnemex.v3.items.ProfileItem

/** Validates the store's purchases for the current user again, even if done before. */
internal object InAppForceValidateHandler : (ProfileItem?) -> Unit {
    override fun invoke(profile: ProfileItem?) {
        InAppBilling.lastValidatedUser.setValue(null)
        InAppBilling.validatePurchasesForUser(profile?.id)
    }
}
