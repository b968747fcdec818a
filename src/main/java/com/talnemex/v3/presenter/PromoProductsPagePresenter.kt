/*
 * Shows the products that are available for a promo code given at construction, starting in a
 * loading state. The first attach triggers the fetch. Once content has arrived, later attaches
 * show the stored list without fetching again.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PromoProductsPage
import com.talnemex.v3.interactors.products.GetAvailableProductsByPromoCodeInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem

class PromoProductsPagePresenter(private val promoCode: PromoCodeItem) :
    MvpPresenter<PromoProductsPage.View>(), PromoProductsPage.Presenter {

    private var state: MayOfflineOrLoading<List<ProductItem>> = MayOfflineOrLoading.loading()

    private val getProductsByPromo = GetAvailableProductsByPromoCodeInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showState(promoCode, state)
        if (state is MayOfflineOrLoading.Loading) {
            getAndShowPromoProducts()
        }
    }

    private fun getAndShowPromoProducts() {
        runWhileViewAttached(getProductsByPromo.toTask(promoCode) { products ->
            state = MayOfflineOrLoading.content(products)
            // Pushes right away because state here is a plain field with no setter hook.
            view?.showState(promoCode, state)
        })
    }
}
