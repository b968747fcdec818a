/*
 * Pairs a FilterPresenter with an ItemsListPresenter for one content type. Each filter value is
 * wrapped in PaginationWithFiltersParams and passed with the same injected interactor to the list
 * child. Attaching the view first reports a page view to analytics, chosen by the content type.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.PaginationWithFiltersParams

/**
 * Presents list that has filter for its content.
 * Filterable list presenter is based on [FilterPresenter] and [ItemsListPresenter].
 * @see FilterPresenter
 * @see ItemsListPresenter
 */
class FilterableListPresenter(
    predefinedFilter: ContentFilters = ContentFilters(),
    private val interactor: GetChunkInteractor<PaginationWithFiltersParams, *>,
    private val contentType: ContentType
) : MvpPresenter<FilterableList.View>(), FilterableList.Presenter {

    private val listPresenter = bindChildTo(ItemsListPresenter()) { listView }
    /**
     * Public so that callers can reach the filter child directly; every filter it applies is
     * forwarded through applyFilter.
     */
    val filterPresenter: FilterPresenter = bindChildTo(FilterPresenter(contentType, predefinedFilter, ::applyFilter)) { filterView }

    init {
        // Kotlin runs initializers in declaration order, so listPresenter already exists when this
        // call runs.
        applyFilter(predefinedFilter)
    }

    override fun onViewAttached() {
        // Only the five listed content types are reported, and every other type reports nothing.
        // The report is sent before the base attach logic runs.
        when (contentType) {
            ContentType.MOVIES -> AnalyticsManager.showMoviesPage()
            ContentType.SERIES -> AnalyticsManager.showSeriesPage()
            ContentType.RADIO_STATIONS -> AnalyticsManager.showRadioStationsPage()
            ContentType.AUDIOSHOWS -> AnalyticsManager.showAudioShowsPage()
            ContentType.PROGRAM_EVENTS -> AnalyticsManager.showProgramEventsPage()
            else -> {}
        }
        super.onViewAttached()
    }


    private fun applyFilter(value: ContentFilters) {
        // Only the params change; the same interactor instance is reused with the new filter.
        listPresenter.setItemsChunkInteractor(interactor, PaginationWithFiltersParams(value))
    }
}
