package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.WithTimestamp
import rx.Observable

object ObserveSubscriptionsInteractor {
    /** The user's subscriptions, loaded again on every change, stamped with the time of that change. */
    fun observe(): Observable<WithTimestamp<List<SubscriptionItem>>> = SubscriptionsManager.observeSubscriptionsChanged()
        .switchMap { timestamp ->
            ApiSubscriptions().getSubscriptions()
                .map { WithTimestamp(timestamp, SubscriptionItem.fromDtos(it)) }
                .toObservable()
        }
}
