package com.talnemex.analytics

import java.io.Serializable

/**
 * A payment as e-commerce analytics reports it: value in the currency's minor units, category
 * "subscription" or the rent type. orderId is filled in once the server has created the payment.
 */
data class PaymentInfo(
    var orderId: String?,
    val productId: String,
    val title: String,
    val value: Long,
    val currency: String?,
    val category: String
) : Serializable
