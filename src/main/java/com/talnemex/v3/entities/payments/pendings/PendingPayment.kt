package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.v3.entities.payments.ProductIdentity

/**
 * One in-progress payment tracked in LocalPendingsManager.
 */
class PendingPayment(
    val planId: String,
    /**
     * The id of product that is paying for
     */
    val productId: ProductIdentity,
    /**
     * The transaction id in case could be obtained
     */
    val paymentId: String? = null,
    val analyticInfo: PaymentInfo?
)
