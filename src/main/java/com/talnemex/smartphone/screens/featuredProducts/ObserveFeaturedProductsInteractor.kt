package com.talnemex.smartphone.screens.featuredProducts

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.FeaturedProductBannerItem
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductPlans
import rx.Single

/**
 * The featured products: a banner for a "featured" product, a compact row for the others, marked
 * purchased when the user holds an active or accessible subscription to it. Reloaded whenever the
 * user's subscriptions change. [productIds] keeps each shown item's product id for opening it.
 */
class ObserveFeaturedProductsInteractor : ObservableInteractor<ItemsListState<FeaturedProductItem>, NoParams> {
    val productIds = hashMapOf<FeaturedProductItem, String>()

    override fun interact(params: NoParams) = SubscriptionsManager.observeSubscriptionsChanged()
        .switchMap {
            Single.zip(
                ApiSubscriptions().getFeaturedProducts(),
                if (TokenAuthenticator.getInstance().isUserAuthorized) SubscriptionsManager.getSubscriptions() else Single.just(emptyList())
            ) { products, subscriptions ->
                val owned = subscriptions.filter { it.isActiveOrAccessible }.map { it.product.id }.toSet()
                products.map { dto ->
                    val status = if (dto.id in owned) PaymentStatus.Purchased else PaymentStatus.Idle
                    val plans = ProductPlans.fromDto(dto.plans)
                    val item = FeaturedProductBannerItem.fromDto(dto)?.let { FeaturedProductItem.Full(it, status, plans, dto.id) }
                        ?: FeaturedProductItem.Compact(dto.name, Image.icon(dto.images), status, plans, dto.id)
                    productIds[item] = dto.id
                    item
                }
            }.toObservable()
        }
        .map { ItemsListState(it, false) }
        .startWith(ItemsListState.empty<FeaturedProductItem>())
}
