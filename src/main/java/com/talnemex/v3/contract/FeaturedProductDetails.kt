/*
 * Featured product page whose state may be offline and whose item may be null; the presenter
 * starts a payment for a plan or unsubscribes, each through a sub-view flow the view can close.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.SubscriptionItem

object FeaturedProductDetails {
    interface View {
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View
        fun showState(state: MayOfflineState<FeaturedProductDetailsItem?>)
        fun closeProductsFlow()
    }

    interface Presenter {
        fun startPaymentFlow(item: PlanItem)
        fun unsubscribe(item: SubscriptionItem)
    }
}
