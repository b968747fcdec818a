package com.talnemex.v3.entities.payments.inapp

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener

/** Hands the connection result to checkStatus; a later disconnect needs nothing. */
internal class InAppConnectionListener(
    private val checkStatus: (BillingClient, Int) -> Unit,
    private val client: BillingClient
) : BillingClientStateListener {
    override fun onBillingSetupFinished(responseCode: Int) = checkStatus(client, responseCode)

    override fun onBillingServiceDisconnected() {}
}
