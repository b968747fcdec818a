package com.talnemex.v3.entities.payments.pendings

import com.talnemex.v3.items.PaymentStatus
import rx.functions.Func1

/** A finished payment becomes the time it was seen finished; one still pending becomes 0. */
internal object CheckPendingPaymentsCompletedResult : Func1<PaymentStatus, Long> {
    override fun call(status: PaymentStatus): Long = if (status is PaymentStatus.Pending) 0L else System.currentTimeMillis()
}
