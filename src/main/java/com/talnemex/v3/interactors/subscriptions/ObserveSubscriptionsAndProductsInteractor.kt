/*
 * Merges the user's subscriptions with the product catalogue into one state. It overlays pending
 * unsubscriptions and payment statuses known on the device until a subscription snapshot at least
 * as new replaces them. Signed-out users get only products, with an empty subscription list. Each
 * instance keeps the last subscription snapshot and two accumulators that the combine function
 * changes, so one instance should back one stream at a time.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsAndProducts
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.Single

class ObserveSubscriptionsAndProductsInteractor(private val loadProducts: () -> Single<List<ProductItem>>) :
    ObservableInteractor<SubscriptionsAndProducts, NoParams> {
    private var lastSubscriptions: WithTimestamp<List<SubscriptionItem>>? = null
    private val latestUnsubscribeInProgress = hashSetOf<String>()
    private val actualProductsStatuses = hashMapOf<ProductIdentity, PaymentStatus>()

    private val productsCache = RxSingleCache(create = { loadProducts() })

    override fun interact(params: NoParams): Observable<SubscriptionsAndProducts> {
        // Authorization is read once, when interact is called; a later sign-in does not switch an
        // existing stream.
        return if (TokenAuthenticator.getInstance().isUserAuthorized) {
            observeSubscriptionsAndProducts()
        } else {
            productsCache.get().toObservable()
                .map { SubscriptionsAndProducts(emptyList(), it) }
        }
    }

    private fun observeSubscriptionsAndProducts(): Observable<SubscriptionsAndProducts> =
        ObserveSubscriptionsInteractor.observe()
            .doOnNext {
                // Saved so that the next call to this method can seed its stream; the startWith
                // below reads this value when the chain is built, not on each subscription.
                lastSubscriptions = it
            }
            .let { observable ->
                lastSubscriptions?.let { observable.startWith(it) } ?: observable
            }
            .let { subscriptions ->
                Observable.combineLatest(
                    subscriptions,
                    productsCache.get().toObservable(),
                    SubscriptionsManager.observePendingUnsubscriptions(),
                    PaymentStatusManager.observeProductsStatuses()
                ) { actualSubscriptions, products, pendingUnsubscriptions, statuses ->
                    if (actualSubscriptions.timestamp >= pendingUnsubscriptions.timestamp) {
                        // A subscription snapshot at least as new as the pending list already
                        // reflects earlier requests, so ids gathered from earlier emissions are
                        // dropped; the current pending ids are still added back below.
                        latestUnsubscribeInProgress.clear()
                    }

                    if (actualSubscriptions.timestamp >= statuses.timestamp) {
                        // Same rule for statuses: with subscriptions at 10 and statuses at 8,
                        // older statuses are cleared, then the statuses at 8 are merged in again.
                        actualProductsStatuses.clear()
                    }

                    // putAll overwrites earlier statuses that have the same product identity, so
                    // the newest emission wins per product.
                    actualProductsStatuses.putAll(statuses.data)
                    latestUnsubscribeInProgress.addAll(pendingUnsubscriptions.data)

                    // hide subscriptions whose payment is still pending and that grant no access yet
                    val mergedSubscriptions = actualSubscriptions.data
                        .filter {
                            val isPending =
                                actualProductsStatuses[ProductIdentity.Subscription(it.product.id)] is PaymentStatus.Pending
                            // Kept unless it is pending without access: granted access is always
                            // kept, and not granted with Idle status is also kept.
                            it.isAccessGranted || !isPending
                        }.map {
                            it.copy(cancelingInProgress = latestUnsubscribeInProgress.contains(it.id))
                        }

                    val subscribedProductsIds = mergedSubscriptions.map { it.product.id }.toSet()
                    val mergedProducts = products
                        .map {
                            // An active subscription marks its product Purchased, whatever status
                            // was recorded for it.
                            val status = if (subscribedProductsIds.contains(it.id)) {
                                PaymentStatus.Purchased
                            } else {
                                // Products are looked up under the Subscription identity too; with
                                // no recorded status they show Idle.
                                actualProductsStatuses[ProductIdentity.Subscription(it.id)]
                                    ?: PaymentStatus.Idle
                            }
                            it.copy(paymentStatus = status)
                        }

                    SubscriptionsAndProducts(
                        subscriptions = mergedSubscriptions,
                        products = mergedProducts
                    )
                }
            }
}
