/*
 * Lists the movies for one product, whose NamedItem is taken from the "item" extra. Its name is
 * the title, and its id feeds the paginated movies-by-product request.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetMoviesByProductInteractor
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.presenter.ItemsListPresenter

class MoviesByProductActivity : ItemsListActivity() {

    private val product: NamedItem by lazy {
        // Read lazily on first use; a missing extra or another type makes the cast throw.
        intent.getSerializableExtra("item") as NamedItem
    }

    override fun getPageTitle(): String = product.name

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetMoviesByProductInteractor(), ProductItemsParams(product.id))
    }
}
