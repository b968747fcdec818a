/*
 * Opens the guided screen that lists the products for a promo code. The presenter is built from a
 * PromoCodeItem passed in as the "promo_description" argument. The view renders into the holder
 * from GuidedScreenFragment and navigates through a router bound to the activity.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.PromoProductsPageView
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoProductsPagePresenter

class PromoProductsPageFragment : GuidedScreenFragment<PromoProductsPagePresenter, PromoProductsPageView>() {
    override fun createMvpPresenter(): PromoProductsPagePresenter {
        val promoCode = arguments?.getSerializable("promo_description") as? PromoCodeItem

        // Throws when the argument is missing or is not a PromoCodeItem, because the safe cast
        // turns both cases into null.
        return PromoProductsPagePresenter(promoCode!!)
    }

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): PromoProductsPageView {
        return PromoProductsPageView(holder, RouterImpl(activity))
    }
}
