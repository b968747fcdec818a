/*
 * The screen state comes from a generic screen-state interactor wrapped around the
 * subscriptions-and-products interactor, which loads all products through the given mapper. Each
 * state is shown while the view is attached. A subscription click either starts the bound
 * unsubscribe flow or routes to product details. A product click routes through the payment flow
 * view's router.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SubscriptionsScreen
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsScreenStateInteractorInternalInteractorMapper
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem

/**
 * The user's subscriptions and the products on sale. A cancelable subscription asks to
 * unsubscribe, another one opens its product; a product opens its purchase flow.
 */
class SubscriptionsScreenPresenter : MvpPresenter<SubscriptionsScreen.View>(), SubscriptionsScreen.Presenter {
    @Suppress("DEPRECATION")
    private val unsubscribeFlow = bindChildTo(UnsubscribeFlowPresenter()) { unsubscribeFlowView }

    private val observeState = ObserveScreenStateInteractor(ObserveSubscriptionsAndProductsInteractor {
        ApiSubscriptions().getAllProducts().map(ObserveSubscriptionsScreenStateInteractorInternalInteractorMapper)
    })

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask { state -> view?.showState(state) })
    }

    override fun showDetails(subscription: SubscriptionItem) {
        // Only cancelable subscriptions reach the unsubscribe question; any other subscription
        // opens its product's details by product id.
        if (subscription.cancelable) unsubscribeFlow.unsubscribe(subscription)
        else withView { router.showProductDetailsInfo(subscription.product.id) }
    }

    override fun showDetails(product: ProductItem) = withView { paymentFlowView.router.showProductPurchaseFlow(product.id) }
}
