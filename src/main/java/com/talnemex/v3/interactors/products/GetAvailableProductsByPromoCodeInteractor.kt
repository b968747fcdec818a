/*
 * Turns a promo code into the list of products it unlocks. Authorized users get the list through
 * ObserveSubscriptionsAndProductsInteractor, which is fed by getPromoProducts, and purchased
 * products are removed. Guests get the unfiltered promo list as a stream that emits once.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiClient
import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import rx.Observable
import rx.Single

class GetAvailableProductsByPromoCodeInteractor : ObservableInteractor<List<ProductItem>, PromoCodeItem> {
    override fun interact(promoCodeItem: PromoCodeItem): Observable<List<ProductItem>> {
        return if (ApiClient.getTokenAuthenticator().isUserAuthorized() ) {
            internalInteractor(promoCodeItem).interact(NoParams()).map {
                // Only products whose payment status is not Purchased remain, so the list is empty
                // when every promo product is already bought.
                it.products.filter { it.paymentStatus != PaymentStatus.Purchased }
            }
        } else {
            // Without authorization no purchase check is applied, and the Single becomes an
            // Observable carrying one list.
            getPromoProducts(promoCodeItem).toObservable()
        }
    }

    private fun internalInteractor(promoCodeItem: PromoCodeItem): ObserveSubscriptionsAndProductsInteractor {
        return ObserveSubscriptionsAndProductsInteractor { getPromoProducts(promoCodeItem) }
    }

    /**
     * Products are requested by the promo code's id, and each DTO is converted with the promo code
     * item passed alongside it.
     */
    private fun getPromoProducts(promoCodeItem: PromoCodeItem): Single<List<ProductItem>> =
            ApiSubscriptions().getAllPromoProducts(promoCodeItem.id)
                    .map { allPromoProducts ->
                        allPromoProducts.map { ProductItem.fromDtoWithPromo(it, promoCodeItem) }
                    }
}
