package com.talnemex.v3.entities.payments.inapp

import com.android.billingclient.api.BillingClient
import rx.Completable

/**
 * Validates every subscription the store holds for the user; once all are validated the user is
 * remembered, so this is not repeated for them.
 */
internal class InAppValidatePurchasesTask(private val userId: String) : (BillingClient) -> Unit {
    override fun invoke(client: BillingClient) {
        val result = client.queryPurchases(BillingClient.SkuType.SUBS)
        if (result.responseCode != BillingClient.BillingResponse.OK) return
        Completable.merge(result.purchasesList.orEmpty().map { InAppBilling.validateInApp(it, null) })
            .subscribe({ InAppBilling.lastValidatedUser.setValue(userId) }, {})
    }
}
