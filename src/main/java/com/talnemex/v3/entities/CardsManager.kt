/*
 * Keeps a live list of bound payment cards. It reloads the list from the API when a card is added
 * or deleted locally, or when the user changes. Local events and user changes feed one merged
 * stream, and each event restarts the fetch.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.CardItem
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Local card manager that notifies about changes of bound cards
 */
object CardsManager {
    /**
     * Timestamps serve only as change signals, and no downstream code reads their values.
     */
    private val subject = PublishSubject.create<Long>()

    /**
     * Should be called on new card payment completed
     */
    fun onNewCardPaymentCompleted() {
        onCardsListChanged()
    }

    private fun onCardsListChanged() {
        subject.onNext(System.currentTimeMillis())
    }

    fun observeCardsChanges(): Observable<Long> = subject.mergeWith(AuthStatus.observeUserChanges())

    /**
     * startWith loads the list on subscribe; switchMap drops an in-flight request when a newer
     * change arrives, and payment methods that CardItem.fromData maps to null are skipped.
     */
    fun observeBoundCards(): Observable<List<CardItem>> = observeCardsChanges()
        .startWith(System.currentTimeMillis())
        .switchMap {
            ApiSubscriptions().getPaymentMethods()
                .map { paymentMethods ->
                    paymentMethods.data
                        .mapNotNull { paymentMethod -> CardItem.fromData(paymentMethod) }

                }.toObservable()
        }

    /**
     * Listeners are notified only after the server deletion completes, so an error skips the
     * reload.
     */
    fun deleteCard(item: CardItem): Completable = ApiSubscriptions().deletePaymentMethod(item.id)
        .toCompletable()
        .doOnCompleted { onCardsListChanged() }
}
