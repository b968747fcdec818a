/*
 * Shows the filter options for a content type together with the current selection. The options
 * come from a cache-when-online stream. applyFilters changes the selection, reports it through
 * onFiltersChanged and redraws once options exist.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.interactors.filters.GetFilterOptionsInteractor
import com.talnemex.v3.interactors.offline.GetAndCacheDataWhenOnlineInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.FilterOptions

class FilterPresenter(
    contentType: ContentType,
    predefinedFilters: ContentFilters,
    private val onFiltersChanged: (ContentFilters) -> Unit
) : MvpPresenter<Filter.View>(), Filter.Presenter {

    private val optionsCache = GetAndCacheDataWhenOnlineInteractor<FilterOptions>(GetFilterOptionsInteractor(contentType))
    /**
     * Stays null until the first emission; until then showOptions draws nothing.
     */
    private var lastOptions: FilterOptions? = null
    private var filters: ContentFilters = predefinedFilters

    /**
     * Read-only view of the current selection, which starts as predefinedFilters.
     */
    val lastFilters: ContentFilters
        get() = filters

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            optionsCache.toTask(onNext = {
                lastOptions = it
                showOptions()
            })
        )
    }

    private fun showOptions() {
        // Each redraw pairs the latest options with the current filters.
        lastOptions?.let { view?.showState(Filter.State(it, filters)) }
    }

    override fun applyFilters(filters: ContentFilters) {
        // Uses equals, so applying the same filters again neither calls the callback nor redraws.
        if (this.filters != filters) {
            this.filters = filters
            onFiltersChanged(filters)
            showOptions()
        }
    }

}
