/*
 * Turns an in-app validation result into a payment status. A pending result keeps the payment's
 * plan id, and anything else counts as purchased.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.v3.items.PaymentStatus
import rx.functions.Func1

internal class InAppPaymentStatusMapper(private val payment: PendingPayment) : Func1<InAppValidationData, PaymentStatus> {
    override fun call(data: InAppValidationData): PaymentStatus =
        if (data.isPending) PaymentStatus.Pending(payment.planId) else PaymentStatus.Purchased
}
