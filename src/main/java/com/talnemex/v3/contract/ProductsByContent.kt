package com.talnemex.v3.contract

import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ProductItem

object ProductsByContent {
    interface View {
        fun getPaymentFlowView(): PaymentFlow.View
        fun showContentInfo(content: PlayableContent)
        fun showProducts(products: List<ProductItem>)
    }

    interface Presenter
}
