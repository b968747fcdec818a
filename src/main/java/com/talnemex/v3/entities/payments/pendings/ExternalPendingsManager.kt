package com.talnemex.v3.entities.payments.pendings

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.items.PaymentStatus
import rx.Single

/** Payments made outside the app (card forms, operator, cash): their status is the payment's. */
object ExternalPendingsManager : ExternalPendingsManagerBase() {
    override fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus> =
        ApiSubscriptions().getPayment(payment.paymentId.orEmpty()).map { PaymentStatus.fromPayment(it, payment.planId) }
}
