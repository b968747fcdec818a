/*
 * Finishes one pending payment once its status is known. It removes the payment from the manager's
 * set and then publishes a CompletedPending, so snapshots taken on that event exclude it.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.utils.Log
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import rx.functions.Action1

internal class PendingPaymentCompletionAction(
    private val manager: ExternalPendingsManagerBase,
    private val pendingPayment: PendingPayment
) : Action1<PaymentStatus> {
    override fun call(status: PaymentStatus) {
        with(manager) {
            pendingPayments.remove(pendingPayment)
            Log.d(this) { "onPendingCompleted $status" }
            onPendingCompleted.onNext(WithTimestamp(
                data = CompletedPending(
                    productId = pendingPayment.productId,
                    withError = status as? PaymentStatus.Error,
                    analyticInfo = pendingPayment.analyticInfo?.also { if (it.orderId.isNullOrEmpty()) it.orderId = pendingPayment.paymentId }
                )
            ))
        }
    }
}
