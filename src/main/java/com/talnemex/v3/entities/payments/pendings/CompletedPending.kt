/*
 * Result of one finished pending payment, carrying an error status only when it failed.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.items.PaymentStatus

class CompletedPending(
    val productId: ProductIdentity,
    val withError:
    PaymentStatus.Error?,
    val analyticInfo: PaymentInfo?
)
