package com.talnemex.v3.entities.payments.pendings

import rx.functions.Func1

/** A failed check reports no change. */
internal object CheckPendingPaymentsCompletedError : Func1<Throwable, Long> {
    override fun call(error: Throwable): Long = 0L
}
