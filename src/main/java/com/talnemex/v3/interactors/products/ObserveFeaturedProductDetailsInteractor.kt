/*
 * Each time the subscriptions signal or this product's payment status emits, a new load starts
 * with the latest status, and switchMap drops any load still running, so an older result never
 * replaces a newer one.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PromoCodeItem
import rx.Observable
import rx.Single

/**
 * One product with its plans (the promo applied), the user's subscription to it and its payment
 * status; loaded again on sign-in/out, a completed payment or unsubscription, and a status change.
 * A failed load gives an offline state without an item.
 */
class ObserveFeaturedProductDetailsInteractor(
    private val productId: String,
    val promo: PromoCodeItem? = null
) : ObservableInteractor<MayOfflineState<FeaturedProductDetailsItem?>, NoParams> {

    /**
     * Builds from a featured product with no promo; a null productId throws NullPointerException
     * here, at construction.
     */
    constructor(item: FeaturedProductItem) : this(item.productId ?: throw NullPointerException())

    /**
     * combineLatest emits only after both sources have emitted once, and the subscriptions
     * signal's value is ignored, since it only triggers reloads. The error is caught inside
     * switchMap, so a failed load gives the offline state while the stream keeps listening for the
     * next change.
     */
    override fun interact(params: NoParams): Observable<MayOfflineState<FeaturedProductDetailsItem?>> =
        Observable.combineLatest(
            SubscriptionsManager.observeSubscriptionsChanged(),
            PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(productId))
        ) { _, status -> status.data }
            .switchMap { status ->
                load(status).toObservable()
                    .map { MayOfflineState<FeaturedProductDetailsItem?>(false, it) }
                    .onErrorReturn { MayOfflineState(true, null) }
            }

    /**
     * The product, with the promo id if there is one, and the subscriptions are requested in
     * parallel. Signed-out users get an empty list instead, so no subscription is attached. The
     * first active or accessible subscription whose product id equals the dto's id goes to
     * fromDto.
     */
    private fun load(status: PaymentStatus): Single<FeaturedProductDetailsItem> = Single.zip(
        ApiSubscriptions().getFeaturedProduct(productId, promo?.id),
        if (TokenAuthenticator.getInstance().isUserAuthorized) SubscriptionsManager.getSubscriptions() else Single.just(emptyList())
    ) { dto, subscriptions ->
        FeaturedProductDetailsItem.fromDto(dto, subscriptions.firstOrNull { it.product.id == dto.id && it.isActiveOrAccessible }, status, promo)
    }
}
