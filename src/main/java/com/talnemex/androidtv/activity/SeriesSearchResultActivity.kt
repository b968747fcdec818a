/*
 * Lists paginated series search results for the query in the SearchManager.QUERY extra. Both the
 * page title and the presenter's search parameters use that query.
 */
package com.talnemex.androidtv.activity

import android.app.SearchManager
import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetSeriesSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class SeriesSearchResultActivity : ItemsListActivity() {
    /**
     * Read from the intent on first access, then reused by the title and the presenter setup.
     */
    private val query: String by lazy { intent.getStringExtra(SearchManager.QUERY) }

    override fun getPageTitle(): String = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetSeriesSearchResultInteractor(), PaginatedSearchParams(query))
    }
}
