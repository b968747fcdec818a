/*
 * Tracks payments started in-process, keyed by product, and publishes change events so subscribers
 * can re-read the current pending list. Starting a payment stores a PendingPayment with no payment
 * id. Moving it to external pendings or completing it removes that entry. observePendingPayments
 * emits a snapshot of all pendings on subscribe and again after each change or completion, while
 * completions are also published on their own stream with error and analytics info. A user change
 * reported by AuthStatus empties the map.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Manages internal pendings that became during the app life-time
 */
object LocalPendingsManager {
    /**
     * Keyed by product, so a second start for the same product replaces the earlier entry and at
     * most one pending exists per product.
     */
    private val pendingByProductId = ConcurrentHashMap<ProductIdentity, PendingPayment>()
    private val onPendingChanged = PublishSubject.create<Long>()
    private val onPaymentCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    init {
        AuthStatus
            .observeUserChanges()
            .subscribeBy { pendingByProductId.clear() }
    }

    fun onPaymentStarted(productId: ProductIdentity, planId: String, analyticInfo: PaymentInfo?) {
        pendingByProductId[productId] = PendingPayment(
            planId = planId,
            productId = productId,
            paymentId = null,
            analyticInfo = analyticInfo
        )
        Log.d(this, "onPendingChanged")
        onPendingChanged.onNext(System.currentTimeMillis())
    }

    fun onMovedToExternalPendings(productId: ProductIdentity) {
        pendingByProductId.remove(productId)
        onPendingChanged.onNext(System.currentTimeMillis())
    }

    fun onPaymentCompleted(productId: ProductIdentity, withError: PaymentStatus.Error?, analyticInfo: PaymentInfo?) {
        pendingByProductId.remove(productId)
        Log.d(this, "onPaymentCompleted")
        // The entry is removed before this emits, so the snapshot this completion triggers in
        // observePendingPayments no longer contains the product.
        onPaymentCompleted.onNext(WithTimestamp(data = CompletedPending(productId, withError, analyticInfo)))
    }

    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> = onPendingChanged
        .mergeWith(onPaymentCompleted.map { it.timestamp })
        .startWith(System.currentTimeMillis())
        .map {
            WithTimestamp(
                it,
                pendingByProductId.values.toList()
            )
        }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> = onPaymentCompleted
}
