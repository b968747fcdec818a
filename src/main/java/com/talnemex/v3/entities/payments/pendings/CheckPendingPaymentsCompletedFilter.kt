package com.talnemex.v3.entities.payments.pendings

import rx.functions.Func1

/** Lets through only the checks that found a finished payment. */
internal object CheckPendingPaymentsCompletedFilter : Func1<Long, Boolean> {
    override fun call(time: Long): Boolean = time > 0L
}
