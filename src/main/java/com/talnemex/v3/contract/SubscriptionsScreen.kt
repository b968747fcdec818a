/*
 * Subscriptions screen: content arrives as a screen state, and the presenter opens details for a
 * subscription or a product through two overloads; the view holds a router and payment and
 * unsubscribe sub-flows.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import com.talnemex.v3.navigation.Router

object SubscriptionsScreen {
    interface View {
        val router: Router
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View
        fun showState(state: ScreenState<SubscriptionsScreenContent>)
    }

    interface Presenter {
        fun showDetails(subscription: SubscriptionItem)
        fun showDetails(product: ProductItem)
    }
}
