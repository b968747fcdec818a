/*
 * Shows the user's "watch later" movies. FavoriteMoviesPresenter supplies the items, and
 * ItemsListView draws them under that title, with a loading indicator and an offline label.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoriteMoviesPresenter

class FavoriteMoviesActivity : MvpActivity<FavoriteMoviesPresenter, ItemsListView>() {
    override fun createMvpPresenter() = FavoriteMoviesPresenter()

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
                TitleHeader(getString(R.string.watch_later))
        )
    }
}
