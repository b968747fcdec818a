/*
 * Lists the content available for the product passed in the "product" extra. The page is titled
 * with the product's name, and items are loaded in chunks through the product-content interactor.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetContentByProductInteractor
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.presenter.ItemsListPresenter

class ProductAvailableContentActivity : ItemsListActivity() {
    /**
     * The unchecked cast throws when the extra is missing or not a NamedItem; being lazy, it fails
     * on first use.
     */
    private val product by lazy { intent.getSerializableExtra("product") as NamedItem }

    override fun getPageTitle() = product.name

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetContentByProductInteractor(), product)
    }
}
