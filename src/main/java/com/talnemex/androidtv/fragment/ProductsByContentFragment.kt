package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.ProductsByContentView
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProductsByContentPresenter

class ProductsByContentFragment :
        GuidedScreenFragment<ProductsByContentPresenter, ProductsByContentView>() {
    override fun createMvpPresenter(): ProductsByContentPresenter {
        // The "item" argument (the router's ContentToPurchase) is required. If it is missing or of
        // another type, creating the presenter throws.
        return ProductsByContentPresenter(
                item = (arguments?.getSerializable("item") as? ContentToPurchase)!!)
    }

    /**
     * The view gets the activity's fragment manager, not this fragment's child manager.
     */
    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
            ProductsByContentView(activity.supportFragmentManager, holder, RouterImpl(activity))
}
