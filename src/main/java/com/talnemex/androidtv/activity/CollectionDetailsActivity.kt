/*
 * Shows one collection as an items list, reusing the items-list layout for the list, the loading
 * indicator and the offline label.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.CollectionDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter

class CollectionDetailsActivity : MvpActivity<CollectionDetailsPresenter, CollectionDetailsView>() {

    override fun createMvpView(): CollectionDetailsView {
        setContentView(R.layout.activity_items_list)
        return CollectionDetailsView(
            RouterImpl(this),
            list = findViewById(R.id.list),
            loadingIndicator = findViewById(R.id.loadingIndicator),
            offlineLabel = findViewById(R.id.offlineLabel)
        )
    }

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        // A full ShortCollectionItem may come in the "item" extra. When it does, its id wins over
        // the "id" extra and the item is also handed to the presenter. If neither extra is
        // present, the assignment to the non-null String throws.
        val item = intent.getSerializableExtra("item") as? ShortCollectionItem
        val id: String = item?.id ?: intent.getStringExtra("id")
        return CollectionDetailsPresenter(id, item)
    }
}
