/*
 * Shows channel search results for the query passed in the "query" extra, titled with the
 * search_result_for string and loaded page by page through the search interactor.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetChannelsSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class ChannelsSearchResultActivity : ItemsListActivity() {
    /**
     * This is read lazily on first access, so the title and the params use the same query.
     */
    private val query by lazy { intent.getStringExtra("query") }

    override fun getPageTitle() = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetChannelsSearchResultInteractor(), PaginatedSearchParams(query))
    }
}
