/*
 * Shows the user's favorite channels. FavoriteChannelsPresenter supplies the items, and
 * ItemsListView draws them under a "my channels" title header, with a loading indicator and an
 * offline label.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoriteChannelsPresenter

class FavoriteChannelsActivity : MvpActivity<FavoriteChannelsPresenter, ItemsListView>() {
    override fun createMvpPresenter() = FavoriteChannelsPresenter()

    /**
     * The layout must be set before the findViewById calls below, or they find no views.
     */
    override fun createMvpView(): ItemsListView {
        setContentView(R.layout.activity_items_list)
        return ItemsListView(
                RouterImpl(this),
                findViewById(R.id.list),
                findViewById(R.id.loadingIndicator),
                findViewById(R.id.offlineLabel),
                TitleHeader(getString(R.string.my_channels))
        )
    }
}
