/*
 * Shows the payment-method choice as a guided screen. The presenter gets the product, plan and
 * optional promo code from the fragment arguments. The view gets the activity's fragment manager,
 * the guided holder and a router.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.PaymentMethodsView
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PaymentMethodsPresenter

class PaymentMethodsFragment : GuidedScreenFragment<PaymentMethodsPresenter, PaymentMethodsView>() {
    /**
     * Product and plan are required and throw when they are absent or of the wrong type. The promo
     * code just becomes null in that case.
     */
    override fun createMvpPresenter() = PaymentMethodsPresenter(
            product = (arguments?.getSerializable("product") as? ProductItem)!!,
            plan = (arguments?.getSerializable("plan") as? PlanItem)!!,
            appliedPromoCode = arguments?.getSerializable("promo_description") as? PromoCodeItem)

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) = PaymentMethodsView(activity.supportFragmentManager, holder, RouterImpl(activity))
}
