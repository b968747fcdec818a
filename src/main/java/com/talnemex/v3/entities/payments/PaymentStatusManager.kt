/*
 * Tracks payment errors per product in a shared concurrent map and merges them with pending
 * payments from PaymentPendingsManager into status streams. A completed payment sets an error if
 * it failed and clears it if it succeeded. A user change also clears all errors, and each error is
 * dropped five seconds after it is set. Every map change is announced by pushing a timestamp
 * through onErrorChanged, and observers then re-read the map, so the map must be updated before
 * that push.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object PaymentStatusManager {
    /**
     * Written from Rx callbacks and the delay timer. It holds at most one error per product, and a
     * newer error replaces the older one.
     */
    private val paymentErrors = ConcurrentHashMap<ProductIdentity, PaymentStatus.Error>()
    /**
     * Carries only a time and no data, so subscribers read paymentErrors themselves when it fires.
     */
    private val onErrorChanged = PublishSubject.create<Long>()

    init {
        // Clearing on a user change keeps the previous user's errors from showing.
        AuthStatus.observeUserChanges()
                .subscribeBy(onNext = {
                    paymentErrors.clear()
                    onErrorChanged.onNext(System.currentTimeMillis())
                })

        PaymentPendingsManager.observePaymentCompleted()
                .subscribeBy(onNext = {
                    val completed = it.data
                    val error = completed.withError
                    if (error != null) {
                        onError(completed.productId, error, it.timestamp)
                    } else {
                        cleanErrors(completed.productId, it.timestamp)
                    }
                })
    }

    fun observeProductStatus(productId: ProductIdentity): Observable<WithTimestamp<PaymentStatus>> {
        val pendingStatus = PaymentPendingsManager.observePendingPlanByProduct(productId)
                .map { WithTimestamp(it.timestamp, it.data?.let { planId -> PaymentStatus.Pending(planId) }) }

        // startWith gives combineLatest a first value at once, so it need not wait for an error
        // change.
        val errorStatus = onErrorChanged
                .startWith(System.currentTimeMillis())
                .map { time -> WithTimestamp(time, paymentErrors[productId]) }
                .distinctUntilChanged()

        return Observable.combineLatest(
                pendingStatus,
                errorStatus
        ) { pending, error ->
            val time = Math.max(pending.timestamp, error.timestamp)
            // Pending wins over error, and error wins over Idle. For example, pending at time 100
            // and an error at time 200 gives Pending stamped 200.
            WithTimestamp<PaymentStatus>(time, pending.data ?: error.data ?: PaymentStatus.Idle)
        }
                .distinctUntilChanged()
    }

    fun observeProductsStatuses(): Observable<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        val currentErrors = onErrorChanged
                .startWith(System.currentTimeMillis())
                .map { timestamp ->
                    WithTimestamp(timestamp, HashMap<ProductIdentity, PaymentStatus.Error>(paymentErrors))
                }

        val pendings = PaymentPendingsManager.observePendingProducts()
                .map { payments ->
                    val status = mutableMapOf<ProductIdentity, PaymentStatus.Pending>()
                    // If one product has two pending payments, the later planId in the list
                    // overwrites the earlier one.
                    payments.data.forEach { payment ->
                        status[payment.productId] = PaymentStatus.Pending(payment.planId)
                    }
                    WithTimestamp<Map<ProductIdentity, PaymentStatus.Pending>>(payments.timestamp, status)
                }

        // Pending statuses take precedence over errors for the same product
        return Observable.combineLatest(
                currentErrors,
                pendings
        ) { errors, pending ->
            WithTimestamp<Map<ProductIdentity, PaymentStatus>>(
                    Math.max(pending.timestamp, errors.timestamp),
                    errors.data + pending.data
            )
        }
    }

    internal fun onError(productId: ProductIdentity,
                         reason: PaymentStatus.Error,
                         timestamp: Long) {
        paymentErrors[productId] = reason
        scheduleDeletePendingError(productId)
        onErrorChanged.onNext(timestamp)
    }

    fun cleanErrors(
            identity: ProductIdentity,
            timestamp: Long = System.currentTimeMillis()
    ) {
        // Observers are notified even when the product had no error to remove.
        paymentErrors.remove(identity)
        onErrorChanged.onNext(timestamp)
    }

    // Errors are shown only for a short time and then dropped
    private fun scheduleDeletePendingError(productId: ProductIdentity) {
        // Each call starts its own timer. When it fires, it removes whatever error the product has
        // at that moment and then notifies observers.
        Completable.complete()
                .delay(5, TimeUnit.SECONDS)
                .subscribeBy(onComplete = {
                    paymentErrors.remove(productId)
                    onErrorChanged.onNext(System.currentTimeMillis())
                })
    }
}
