/*
 * Shows the featured products page as a list. The presenter takes its list states from one
 * ObserveFeaturedProductsInteractor, and the view renders them with two view holders: a full
 * banner and a compact row. A click looks up the item's product id in that same interactor's
 * productIds map and opens the product details through the router.
 */
package com.talnemex.smartphone.screens.featuredProducts

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.difflist.DiffAdapter
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView
import com.talnemex.v3.viewholders.FeaturedProductCompactViewHolder
import com.talnemex.v3.viewholders.FeaturedProductViewHolder

/** FEATURED_PRODUCTS: the products on offer; a product opens its page. */
class FeaturedProductsPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {
    override val layoutRes: Int = R.layout.fragment_simple_list
    /**
     * A single instance, shared by the presenter and the click handler, because productIds is
     * filled only by the instance that builds the items.
     */
    private val interactor = ObserveFeaturedProductsInteractor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        setTitle(R.string.featured_products)
    }

    override fun createMvpPresenter() = ItemsListPresenter().apply { setListItemsStateInteractor(interactor) }

    override fun createMvpView(view: View, activity: FragmentActivity): ItemsListView {
        val router = RouterImpl(activity)
        // An item not found in productIds does nothing. The elvis turns the null from let into
        // Unit, so the lambda returns Unit in both cases.
        val open = { item: FeaturedProductItem -> interactor.productIds[item]?.let { router.showProductDetailsInfo(it) } ?: Unit }
        return ItemsListView(
            view.findViewById(R.id.grid),
            view.findViewById(R.id.loadingIndicator),
            view.findViewById(R.id.offlineLabel),
            router,
            createDiffAdapter = {
                DiffAdapter.create {
                    // Both item types are registered full-width, so each one spans a whole row of
                    // the grid.
                    register<FeaturedProductItem.Full>(R.layout.item_featured_product, fullWidth = true) { FeaturedProductViewHolder(it, open) }
                    register<FeaturedProductItem.Compact>(R.layout.item_featured_product_compact, fullWidth = true) { FeaturedProductCompactViewHolder(it, open) }
                }
            }
        )
    }
}
