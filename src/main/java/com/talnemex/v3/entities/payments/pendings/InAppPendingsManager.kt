package com.talnemex.v3.entities.payments.pendings

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.items.PaymentStatus
import rx.Single

/** In-app purchases whose validation on the server is still pending. */
object InAppPendingsManager : ExternalPendingsManagerBase() {
    override fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus> =
        ApiSubscriptions().getInAppValidationStatus(payment.paymentId.orEmpty()).map(InAppPaymentStatusMapper(payment))
}
