/*
 * Ad removal screen whose state is loading, subscribed, or a product list; products open through
 * the presenter, and payment runs in a sub-view the view can close.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductItem

object DisableAdsScreen {
    sealed class State {
        object Loading : State()
        object Subscribed : State()
        data class AvailableInProducts(val producst: List<ProductItem>) : State()
    }

    interface View {
        val paymentFlowView: PaymentFlow.View
        fun renderState(state: State)
        fun closePaymentFlow()
    }

    interface Presenter {
        fun showDetails(item: ProductItem)
    }
}
