/*
 * Shows a collection's title and items, starting from an optional preloaded ShortCollectionItem.
 * If one was passed, init sets the item loader and attach shows the title at once. Otherwise
 * attach fetches the collection by id, then sets the loader and shows the title. Items are not
 * loaded when the collection has no itemsLoadingParams.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.interactors.collections.GetCollectionByIdInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.items.ShortCollectionItem

class CollectionDetailsPresenter(
    private val id: String,
    private var collection: ShortCollectionItem?
) : MvpPresenter<CollectionDetails.View>(), CollectionDetails.Presenter {

    private val getCollectionById = GetCollectionByIdInteractor()
    private val collectionItemsInteractor = GetCollectionItemsInteractor()
    private val listPresenter = bindChildTo(ItemsListPresenter()) { listView }

    init {
        initItemsLoader()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        showTitle()
        if (collection == null) {
            // Runs only while collection is null, so it repeats on each attach until a fetch
            // succeeds. After that, attaching reuses the stored collection.
            runWhileViewAttached(getCollectionById.toTask(id) { collection = it; initItemsLoader(); showTitle() })
        }
    }

    private fun showTitle() {
        collection?.let { view?.showTitle(it.name) }
    }

    private fun initItemsLoader() {
        collection?.itemsLoadingParams?.let {
            listPresenter.setItemsChunkInteractor(collectionItemsInteractor, it)
        }
    }
}
