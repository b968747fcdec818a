/*
 * Merges pending and completed payments from the local, external and in-app sources into single
 * streams. Pending lists are combined with combineLatest, so nothing is emitted until each source
 * has emitted at least once. Each combined emission carries the newest of the three timestamps.
 * Completions are merged and passed on as they arrive from any source.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.v3.entities.payments.pendings.CompletedPending
import com.talnemex.v3.entities.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.entities.payments.pendings.InAppPendingsManager
import com.talnemex.v3.entities.payments.pendings.LocalPendingsManager
import com.talnemex.v3.entities.payments.pendings.PendingPayment
import com.talnemex.v3.items.WithTimestamp
import rx.Observable

object PaymentPendingsManager {

    /**
     * Yields the plan id pending for one product, or null. If several sources list the product,
     * the first match in local, external, in-app order wins.
     */
    fun observePendingPlanByProduct(productId: ProductIdentity): Observable<WithTimestamp<String?>> {
        return observePendingProducts()
            .map { products -> WithTimestamp(products.timestamp, products.data.find { it.productId == productId }?.planId) }
            .distinctUntilChanged()
    }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> {
        return Observable.merge(
            LocalPendingsManager.observePaymentCompleted(),
            ExternalPendingsManager.observePaymentCompleted(),
            InAppPendingsManager.observePaymentCompleted()
        )
    }

    fun observePendingProducts(): Observable<WithTimestamp<List<PendingPayment>>> {
        // Example: timestamps 5, 9 and 7 give 9. The lists are concatenated in local, external,
        // in-app order without removing duplicates.
        return Observable.combineLatest(
            LocalPendingsManager.observePendingPayments(),
            ExternalPendingsManager.observePendingPayments(),
            InAppPendingsManager.observePendingPayments()
        ) { local, external, inApp ->
            WithTimestamp(
                maxOf(local.timestamp, external.timestamp, inApp.timestamp),
                local.data + external.data + inApp.data
            )
        }
    }
}
