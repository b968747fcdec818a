/*
 * The main-screen movies page is a filterable list whose presenter loads through
 * GetMoviesInteractor with content type MOVIES.
 */
package com.talnemex.androidtv.fragment

import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.presenter.FilterableListPresenter

class MoviesPageFragment : FilterablePageFragmentBase<FilterableListPresenter>() {
    override fun createMvpPresenter() = FilterableListPresenter(interactor = GetMoviesInteractor(), contentType = ContentType.MOVIES)
}
