/*
 * A guided screen showing a featured product's details. The presenter's interactor is built from
 * the first argument found, tried in order: a full FeaturedProductItem, then a compact one, then a
 * product id with an optional promo code. The view gets the activity's fragment manager, the
 * holder and a router.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.FeaturedProductDetailsView
import com.talnemex.v3.interactors.products.ObserveFeaturedProductDetailsInteractor
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FeaturedProductDetailsPresenter

class FeaturedProductDetailsFragment : GuidedScreenFragment<FeaturedProductDetailsPresenter, FeaturedProductDetailsView>() {

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
            FeaturedProductDetailsView(activity.supportFragmentManager, holder, RouterImpl(activity))

    /**
     * When several arguments are present, the full item wins over the compact one, and the compact
     * one wins over the id. If none is present, creation throws NullPointerException.
     */
    override fun createMvpPresenter() = FeaturedProductDetailsPresenter(featuredProductInteractor()
            ?: compactProductInteractor()
            ?: productByIdInteractor()
            ?: throw NullPointerException())

    private fun productByIdInteractor(): ObserveFeaturedProductDetailsInteractor? =
            arguments?.getString("id")?.let {
                // If promo_description is missing or is not a PromoCodeItem, the interactor gets
                // null for it.
                val promoDescription = arguments?.getSerializable("promo_description") as? PromoCodeItem
                ObserveFeaturedProductDetailsInteractor(it, promoDescription)
            }

    /**
     * The "featured_product_compact" argument counts only if it is a FeaturedProductItem.Compact;
     * otherwise the id argument is tried next.
     */
    private fun compactProductInteractor(): ObserveFeaturedProductDetailsInteractor? =
            (arguments?.getSerializable("featured_product_compact") as? FeaturedProductItem.Compact)?.let {
                ObserveFeaturedProductDetailsInteractor(it)
            }

    private fun featuredProductInteractor(): ObserveFeaturedProductDetailsInteractor? =
            (arguments?.getSerializable("featured_product") as? FeaturedProductItem.Full)?.let {
                ObserveFeaturedProductDetailsInteractor(it)
            }
}
