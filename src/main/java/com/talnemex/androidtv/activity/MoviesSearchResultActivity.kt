/*
 * Lists movie search results for the "query" extra. The query fills the title format string and
 * the paginated search parameters.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetMoviesSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class MoviesSearchResultActivity : ItemsListActivity() {

    /**
     * Read once on first use; a missing extra leaves it null, and that null is passed on
     * unchanged.
     */
    private val query by lazy { intent.getStringExtra("query") }

    override fun getPageTitle() = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetMoviesSearchResultInteractor(), PaginatedSearchParams(query))
    }
}
