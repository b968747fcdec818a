/*
 * Cancels a task by unsubscribing its rx Subscription, skipping one already unsubscribed.
 */
package com.talnemex.mvp.tasks

import rx.Subscription

class RxCancellationToken(private val subscription: Subscription) : TaskCancellationToken {
    override fun cancel() {
        if (!subscription.isUnsubscribed) subscription.unsubscribe()
    }
}
