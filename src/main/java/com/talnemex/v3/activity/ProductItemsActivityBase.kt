/*
 * Lists the items that belong to one product received through the launching intent, and subclasses
 * only decide which chunk loader fetches them. The product is read once, on first use, and feeds
 * both the screen title and the id passed to the presenter in ProductItemsParams.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

abstract class ProductItemsActivityBase : MvpActivity<ItemsListPresenter, ItemsListView>() {
    /**
     * The unchecked cast throws if the "item" extra is missing or is not a NamedItem.
     */
    private val product by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = product.name
    }

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(getInteractor(), ProductItemsParams(product.id))
    }

    override fun createMvpView(): ItemsListView {
        setContentView(R.layout.activity_simple_list)
        return ItemsListView(
                findViewById(R.id.grid),
                findViewById(R.id.loadingIndicator),
                findViewById(R.id.offlineLabel),
                RouterImpl(this, true))
    }

    protected abstract fun getInteractor(): GetChunkInteractor<ProductItemsParams, *>
}
