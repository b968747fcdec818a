/*
 * Promo code page: the view gets the code and its products, which may still be loading or offline.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem

object PromoProductsPage {
    interface View {
        fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>)
    }

    interface Presenter
}
