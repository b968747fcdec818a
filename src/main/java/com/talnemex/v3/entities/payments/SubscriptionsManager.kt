/*
 * Runs unsubscribe requests and publishes which subscription ids are still being unsubscribed, and
 * when the subscription list may have changed. A synchronized set holds the ids in flight. Two
 * PublishSubjects emit the current time when an unsubscribe starts or completes, and observers
 * turn those ticks into a snapshot of the set or a change signal. A user change clears the set.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.Analytics
import com.talnemex.utils.Log
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.WithTimestamp
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject
import java.util.Collections
import java.util.HashSet

object SubscriptionsManager {
    private val unsubscribingIds: MutableSet<String> =
        Collections.synchronizedSet(hashSetOf<String>())
    private val onUnsubscribeStarted = PublishSubject.create<Long>()
    private val onUnsubscribeCompleted = PublishSubject.create<Long>()

    init {
        // Pending unsubscriptions belong to the previous user
        AuthStatus.observeUserChanges()
            .subscribeBy(onNext = { unsubscribingIds.clear() })
    }

    fun unsubscribe(itemId: String, confirmationId: String): Completable = ApiSubscriptions()
        .unsubscribe(itemId, confirmationId)
        .toCompletable()
        .run {
            // The id is added when the request is subscribed. A failed request only removes it and
            // emits no event, so observers of pending unsubscriptions see the smaller set only on
            // the next tick.
            doOnSubscribe { onStartUnsubscribe(itemId) }.doOnError { unsubscribingIds.remove(itemId) }
                .doOnCompleted { onCompleteUnsubscribe(itemId) }
        }.keepAliveWhenUnsubscribed()

    fun observePendingUnsubscriptions(): Observable<WithTimestamp<Set<String>>> = onUnsubscribeStarted
        .mergeWith(onUnsubscribeCompleted)
        .startWith(System.currentTimeMillis())
        .map { WithTimestamp(it, HashSet(unsubscribingIds)) }

    /** The user's subscriptions, the preferred one of each product. */
    fun getSubscriptions(): Single<List<SubscriptionItem>> = ApiSubscriptions().getSubscriptions().map { SubscriptionItem.fromDtos(it) }

    /**
     * Merges user changes, unsubscribe completions and payment completions as timestamps.
     * distinctUntilChanged drops a value equal to the one before it, so two events in the same
     * millisecond give a single signal.
     */
    fun observeSubscriptionsChanged(): Observable<Long> = AuthStatus.observeUserChanges()
        .mergeWith(onUnsubscribeCompleted)
        .mergeWith(PaymentPendingsManager.observePaymentCompleted().map { System.currentTimeMillis() })
        .startWith(System.currentTimeMillis())
        .distinctUntilChanged()

    internal fun onStartUnsubscribe(id: String) {
        unsubscribingIds.add(id)
        onUnsubscribeStarted.onNext(System.currentTimeMillis())
    }

    internal fun onCompleteUnsubscribe(id: String) {
        // Because of the contains check, a second completion for the same id, or one whose id was
        // cleared by a user change, logs, tracks and emits nothing.
        if (unsubscribingIds.contains(id)) {
            unsubscribingIds.remove(id)
            Log.d(this, "on unsubscribe completed")
            Analytics.trackUnsubscribe()
            onUnsubscribeCompleted.onNext(System.currentTimeMillis())
        }
    }
}
