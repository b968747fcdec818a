/*
 * Maps each purchase-flow page id to a new fragment for FlowActivity to show, and returns null for
 * any other id. supportedActions lists the same ids as the branches of createFragment, so a new
 * step has to be added to both. closeFlow, the FlowHost member, finishes the activity after its
 * exit transition.
 */
package com.talnemex.smartphone.screens.paymentFlow

import androidx.fragment.app.Fragment
import com.talnemex.androidtv.flow.FlowHost
import com.talnemex.androidtv.fragment.CashPaymentFragment
import com.talnemex.androidtv.fragment.DisableAdsScreenFragment
import com.talnemex.androidtv.fragment.ExternalPaymentFragment
import com.talnemex.androidtv.fragment.NewCardPaymentFragment
import com.talnemex.androidtv.fragment.PaymentMethodsFragment
import com.talnemex.androidtv.fragment.ProductsByContentFragment
import com.talnemex.androidtv.fragment.PromoCodePageFragment
import com.talnemex.androidtv.fragment.PromoProductsPageFragment
import com.talnemex.app.Page
import com.talnemex.smartphone.features.flow.FlowActivity
import com.talnemex.smartphone.screens.productDetails.ProductDetailsFragment

/**
 * The purchase steps: each page id of supportedActions opens its fragment here, the later ones on
 * the back stack. The steps shared with the TV flow are its fragments; closing the flow (a step
 * completed) finishes the activity.
 */
class PaymentFlowActivity : FlowActivity(), FlowHost {
    /**
     * Returns a fresh fragment on every call; the fragment gets its arguments from FlowActivity,
     * not here.
     */
    override fun createFragment(action: String): Fragment? = when (action) {
        Page.PRODUCT_PURCHASE_FLOW -> ProductDetailsFragment()
        Page.PAYMENT_METHODS -> PaymentMethodsFragment()
        Page.PROMO_CODE -> PromoCodePageFragment()
        Page.PROMO_PRODUCTS -> PromoProductsPageFragment()
        Page.PAYMENT_NEW_CARD -> NewCardPaymentFragment()
        Page.PAYMENT_EXTERNAL -> ExternalPaymentFragment()
        Page.PAYMENT_CASH -> CashPaymentFragment()
        Page.PRODUCT_BY_CONTENT -> ProductsByContentFragment()
        Page.DISABLE_ADS -> DisableAdsScreenFragment()
        Page.RENT_DETAILS -> RentDetailsFragment()
        Page.CONTENT_PURCHASE_OPTIONS -> PurchaseOptionsFragment()
        else -> null
    }

    /**
     * Plays any exit transition before the activity finishes.
     */
    override fun closeFlow() = finishAfterTransition()

    companion object {
        // An id listed here without a branch in createFragment gets null from it.
        val supportedActions = listOf(
            Page.PRODUCT_PURCHASE_FLOW, Page.PAYMENT_METHODS, Page.PROMO_CODE, Page.PROMO_PRODUCTS, Page.PAYMENT_NEW_CARD,
            Page.PAYMENT_EXTERNAL, Page.PAYMENT_CASH, Page.PRODUCT_BY_CONTENT, Page.DISABLE_ADS, Page.RENT_DETAILS,
            Page.CONTENT_PURCHASE_OPTIONS
        )
    }
}
