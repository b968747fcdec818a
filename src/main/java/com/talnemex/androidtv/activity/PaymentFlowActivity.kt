/*
 * Hosts the payment pages as fragments in one flow. The base class supplies a page key, and this
 * activity maps it to a new fragment instance. The keys cover payment methods, cash, new card and
 * external payment, products and product details, disabling ads, promo codes and promo products.
 */
package com.talnemex.androidtv.activity

import androidx.fragment.app.Fragment
import com.talnemex.androidtv.core.FragmentsFlowActivity
import com.talnemex.androidtv.fragment.CashPaymentFragment
import com.talnemex.androidtv.fragment.DisableAdsScreenFragment
import com.talnemex.androidtv.fragment.ExternalPaymentFragment
import com.talnemex.androidtv.fragment.FeaturedProductDetailsFragment
import com.talnemex.androidtv.fragment.NewCardPaymentFragment
import com.talnemex.androidtv.fragment.PaymentMethodsFragment
import com.talnemex.androidtv.fragment.ProductsByContentFragment
import com.talnemex.androidtv.fragment.PromoCodePageFragment
import com.talnemex.androidtv.fragment.PromoProductsPageFragment
import com.talnemex.app.Page

class PaymentFlowActivity : FragmentsFlowActivity() {
    override fun createFragment(page: String?): Fragment? =
        when (page) {
            Page.PAYMENT_METHODS -> PaymentMethodsFragment()
            Page.PAYMENT_CASH -> CashPaymentFragment()
            Page.PAYMENT_NEW_CARD -> NewCardPaymentFragment()
            Page.PAYMENT_EXTERNAL -> ExternalPaymentFragment()
            Page.PRODUCT_BY_CONTENT -> ProductsByContentFragment()
            Page.PRODUCT_DETAILS -> FeaturedProductDetailsFragment()
            Page.DISABLE_ADS -> DisableAdsScreenFragment()
            Page.PROMO_CODE -> PromoCodePageFragment()
            Page.PROMO_PRODUCTS -> PromoProductsPageFragment()
            else -> null
        }
}
