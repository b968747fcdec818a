/*
 * Lists the user's watch history with headers under the continue_watching title, loaded through
 * paginated requests with default pagination params.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.watched.GetWatchHistoryWithHeadersInteractor
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.presenter.ItemsListPresenter

class ContinueWatchingActivity : ItemsListActivity() {

    override fun getPageTitle() = getString(R.string.continue_watching)

    /**
     * This turns off the base class's cropItemsForSpanCountIfLoading option for this list.
     */
    override val cropItemsForSpanCountIfLoading = false

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetWatchHistoryWithHeadersInteractor(), PaginationParams())
    }
}
