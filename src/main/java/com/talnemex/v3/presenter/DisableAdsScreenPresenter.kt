/*
 * On attach the view gets Loading first, then each emission of the products interactor replaces it
 * with Subscribed or the product list. The task stops when the view detaches. Product clicks route
 * through the payment flow view's router.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiSubscriptions
import com.talnemex.utils.ConfigManager
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.DisableAdsScreen
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem

/**
 * The products whose add-on disables ads. Once the user holds one of them the screen says so;
 * until then it lists them, each opening its purchase page.
 */
class DisableAdsScreenPresenter : MvpPresenter<DisableAdsScreen.View>(), DisableAdsScreen.Presenter {

    /**
     * The interactor is given a loader, not a loaded list, so the ads-disable product id is read
     * from the config each time the interactor calls it.
     */
    private val products = ObserveSubscriptionsAndProductsInteractor {
        ApiSubscriptions().getProductsWithAddOn(ConfigManager.getInstance().config.adsDisableProductId)
            .map { dtos -> dtos.map { ProductItem.fromDto(it) } }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.renderState(DisableAdsScreen.State.Loading)
        // One Purchased product is enough for Subscribed. An empty product list yields
        // AvailableInProducts with no items.
        products.toTask { content ->
            view?.renderState(
                if (content.products.any { it.paymentStatus == PaymentStatus.Purchased }) DisableAdsScreen.State.Subscribed
                else DisableAdsScreen.State.AvailableInProducts(content.products)
            )
        }.runWhileViewAttached()
    }

    override fun showDetails(item: ProductItem) = withView { paymentFlowView.router.showProductPurchaseFlow(item.id) }
}
