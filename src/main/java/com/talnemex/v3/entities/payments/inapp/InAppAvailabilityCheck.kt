package com.talnemex.v3.entities.payments.inapp

import com.android.billingclient.api.BillingClient
import com.talnemex.libcommonutils.ThreadUtils

/** Once online: connects to the billing service and stores whether it answered OK. */
internal object InAppAvailabilityCheck : () -> Unit {
    override fun invoke() {
        ThreadUtils.postOnUiThread {
            InAppBilling.connectAndCheckStatus { _, code ->
                InAppBilling.billingServiceAvailable = code == BillingClient.BillingResponse.OK
                InAppBilling.availabilityCheckSubscription = null
            }
        }
    }
}
