/*
 * Lists the channels of one product, with the page titled by the product's name and items fetched
 * in chunks by product id.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetChannelsByProductInteractor
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.presenter.ItemsListPresenter

class ChannelsByProductActivity : ItemsListActivity() {
    /**
     * This is read on first use; the "item" extra must hold a NamedItem, or the cast throws.
     */
    private val product by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun getPageTitle() = product.name

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetChannelsByProductInteractor(), ProductItemsParams(product.id))
    }
}
