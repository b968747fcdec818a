package com.talnemex.v3.entities.payments.inapp

import com.android.billingclient.api.BillingClient

/** Runs task with the billing client once connected; nothing when the connection fails. */
internal class InAppRunOnUiRunnable(private val task: (BillingClient) -> Unit) : Runnable {
    override fun run() = InAppBilling.connectAndCheckStatus { client, code ->
        if (code == BillingClient.BillingResponse.OK) task(client)
    }
}
