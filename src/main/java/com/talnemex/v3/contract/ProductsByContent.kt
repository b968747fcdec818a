/*
 * Products offering a content: the view shows the content and the products, and exposes its
 * payment sub-flow through a getter.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.ProductItem

object ProductsByContent {
    interface View {
        fun getPaymentFlowView(): PaymentFlow.View
        fun showContentInfo(content: ContentToPurchase)
        fun showProducts(products: List<ProductItem>)
    }

    interface Presenter
}
