package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.interactors.products.ObserveFeaturedProductDetailsInteractor
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPlans
import com.talnemex.v3.items.SubscriptionItem

/**
 * One product with its plans or the user's subscription. A plan opens the ways to pay it (with the
 * promo the product was opened with); the subscription may be ended after a question.
 */
class FeaturedProductDetailsPresenter(private val details: ObserveFeaturedProductDetailsInteractor) :
    MvpPresenter<FeaturedProductDetails.View>(), FeaturedProductDetails.Presenter {

    private var item: FeaturedProductDetailsItem? = null

    @Suppress("DEPRECATION")
    private val unsubscribeFlow = bindChildTo(UnsubscribeFlowPresenter()) { unsubscribeFlowView }

    override fun onViewAttached() {
        super.onViewAttached()
        details.toTask {
            item = it.state
            view?.showState(it)
        }.runWhileViewAttached()
    }

    override fun startPaymentFlow(item: PlanItem) {
        val product = this.item ?: return
        withView {
            paymentFlowView.router.showPaymentMethods(
                ProductItem(product.id, product.description.name, ProductPlans(null, product.plans.map { it.plan })),
                item,
                details.promo
            )
        }
    }

    override fun unsubscribe(item: SubscriptionItem) = unsubscribeFlow.unsubscribe(item)
}
