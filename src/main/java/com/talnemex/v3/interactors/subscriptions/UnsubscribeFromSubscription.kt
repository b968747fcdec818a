/*
 * Forwards a cancellation request to the subscriptions manager; the confirmation id defaults to an
 * empty string.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.v3.entities.payments.SubscriptionsManager
import rx.Completable

object UnsubscribeFromSubscription {
    fun unsubscribe(subscriptionId: String, confirmationId: String = ""): Completable =
        SubscriptionsManager.unsubscribe(subscriptionId, confirmationId)
}
