/*
 * Contract for a promo code page: the presenter takes code edits and activation, and the view
 * shows state wrapped in MayOfflineOrLoading.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem

object PromoCodePage {
    interface Presenter {
        fun onPromoCodeChanged(code: String)
        fun activatePromo()
    }

    interface View {
        fun showState(state: MayOfflineOrLoading<PromoState>)
        fun goToPromoProducts(code: PromoCodeItem)
    }

    data class PromoState(
        val promoCode: String = "",
        val invalid: Boolean = false,
        val active: Boolean = false) {
        /**
         * error and activationAvailable only mirror invalid and active.
         */
        val error: Boolean get() = invalid
        val activationAvailable: Boolean get() = active
    }
}
