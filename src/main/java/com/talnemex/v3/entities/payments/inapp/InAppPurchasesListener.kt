package com.talnemex.v3.entities.payments.inapp

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * A finished purchase flow: each bought SKU is validated on the server together with the purchase
 * started for it from this app (if any), which is then forgotten.
 */
internal object InAppPurchasesListener : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        if (responseCode != BillingClient.BillingResponse.OK) return
        purchases.orEmpty().forEach { purchase ->
            InAppBilling.validateInApp(purchase, InAppBilling.pendingPayments.remove(purchase.sku)).subscribe({}, {})
        }
    }
}
