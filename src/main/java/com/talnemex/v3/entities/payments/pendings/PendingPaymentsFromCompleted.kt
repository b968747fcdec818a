package com.talnemex.v3.entities.payments.pendings

import com.talnemex.v3.items.WithTimestamp
import rx.functions.Func1

/** A completion changes the pending list at the completion's time. */
internal object PendingPaymentsFromCompleted : Func1<WithTimestamp<CompletedPending>, Long> {
    override fun call(completed: WithTimestamp<CompletedPending>): Long = completed.timestamp
}
