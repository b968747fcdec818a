/*
 * Series variant of FilterableListFragment that builds a FilterableListPresenter with
 * GetSeriesInteractor and ContentType.SERIES.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.series.GetSeriesInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.presenter.FilterableListPresenter

/**
 * A fragment which shows a filterable list of series.
 */
class SeriesPageFragment : FilterableListFragment() {

    /**
     * The filters are passed through unchanged, and a new interactor is created for each
     * presenter.
     */
    override fun createMvpPresenter(predefinedFilters: ContentFilters) =
        FilterableListPresenter(
            predefinedFilter = predefinedFilters,
            interactor = GetSeriesInteractor(),
            contentType = ContentType.SERIES
        )
}
