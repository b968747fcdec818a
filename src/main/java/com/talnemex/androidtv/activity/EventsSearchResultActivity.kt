/*
 * Lists paginated search results for events; the query extra is used for both the page title and
 * the presenter's search params.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetEventsSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class EventsSearchResultActivity : ItemsListActivity() {
    /**
     * Lazy, so the extra is read on first use, from getPageTitle or initPresenter, not at
     * construction.
     */
    private val query: String by lazy { intent.getStringExtra("query") }

    override fun getPageTitle() = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetEventsSearchResultInteractor(), PaginatedSearchParams(query))
    }
}
