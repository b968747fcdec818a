/*
 * Creates the product details presenter from the fragment arguments, and a view bound to a router
 * for the hosting activity.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl

/** The product page by its "id" argument, with the promo code of "promo_description" if given. */
class ProductDetailsFragment : MvpFragment<ProductDetailsPresenter, ProductDetailsView>() {
    override val layoutRes = R.layout.fragment_product_details

    /**
     * "id" is required and a missing one throws through !!. A missing "promo_description", or one
     * of another type, gives null through as?.
     */
    override fun createMvpPresenter() = ProductDetailsPresenter(
        requireArguments().getString("id")!!,
        requireArguments().getSerializable("promo_description") as? PromoCodeItem
    )

    /**
     * The router is created from the activity the view is attached to.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = ProductDetailsView(view, RouterImpl(activity))
}
