/*
 * Movies page: it only adds a presenter that loads through GetMoviesInteractor with
 * ContentType.MOVIES, starting from the restored or empty filters.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.presenter.FilterableListPresenter

class MoviesPageFragment : FilterableListFragment() {
    override fun createMvpPresenter(predefinedFilters: ContentFilters): FilterableListPresenter = FilterableListPresenter(
        predefinedFilters,
        GetMoviesInteractor(),
        ContentType.MOVIES
    )
}
