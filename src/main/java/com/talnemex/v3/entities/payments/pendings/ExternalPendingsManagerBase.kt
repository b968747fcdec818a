/*
 * Tracks external payments awaiting confirmation and publishes changes to them. Every five
 * seconds, unless offline, a copy of the pending set is fed entry by entry through
 * CheckPendingPaymentsCompletedMapper, and results passing the filter are shared.
 * observePendingPayments re-emits the current list when a payment is registered, when one
 * completes, or when a poll result arrives. Subclasses supply getPaymentStatus, and any user
 * change empties the set.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class ExternalPendingsManagerBase {
    internal val pendingPayments = CopyOnWriteArraySet<PendingPayment>()
    /**
     * Copying the set makes each poll iterate a fixed snapshot while entries are added or removed
     * concurrently; share gives all subscribers a single timer.
     */
    private val checkPendingPaymentsCompleted = Observable.interval(5, TimeUnit.SECONDS)
        .flatMap { if (OfflineModeManager.isOffline()) Observable.from(emptyList<PendingPayment>()) else Observable.from(ArrayList(pendingPayments)) }
        .flatMap(CheckPendingPaymentsCompletedMapper(this))
        .map(CheckPendingPaymentsCompletedResult)
        .onErrorReturn(CheckPendingPaymentsCompletedError)
        .filter(CheckPendingPaymentsCompletedFilter)
        .share()

    private val onPendingRegistered = PublishSubject.create<Long>()

    internal val onPendingCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    init {
        AuthStatus.observeUserChanges().subscribeBy { pendingPayments.clear() }
    }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> = onPendingCompleted

    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> = onPendingRegistered
        .mergeWith(onPendingCompleted.map(PendingPaymentsFromCompleted))
        .mergeWith(checkPendingPaymentsCompleted)
        .startWith(System.currentTimeMillis())
        .map { WithTimestamp(it, ArrayList(pendingPayments)) }

    fun registerPendingPayment(paymentId: String, productId: ProductIdentity, planId: String, analyticInfo: PaymentInfo? = null) {
        // Added before notifying, so the snapshot built in observePendingPayments already contains
        // it.
        pendingPayments.add(PendingPayment(planId, productId, paymentId, analyticInfo))
        onPendingRegistered.onNext(System.currentTimeMillis())
    }

    internal abstract fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus>
}
