/*
 * Lists the series belonging to a product, titled with the product's name, loading chunks by the
 * product's id.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetSeriesByProductInteractor
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.presenter.ItemsListPresenter

class SeriesByProductActivity : ItemsListActivity() {
    /**
     * The product is read from the "item" extra; a missing or non-NamedItem value throws on first
     * use.
     */
    private val product by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun getPageTitle() = product.name

    override fun ItemsListPresenter.initPresenter() {
        // Only the product's id is passed on as the query parameter.
        setItemsChunkInteractor(GetSeriesByProductInteractor(), ProductItemsParams(product.id))
    }
}
