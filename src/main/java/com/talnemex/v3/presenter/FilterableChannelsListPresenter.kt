/*
 * Keeps a channel list in step with both a content filter and the favorite channel ids. Filter
 * changes from the child FilterPresenter and emissions from the favorites stream both lead to
 * recreateListLoadingInteractors. That method hands the list child a new
 * GetOnAirChannelsInteractor whose ChannelsParams are built from the latest filter and ids. No
 * interactor is set until the first ids arrive.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.ChannelsParams

/**
 * Presents channel list with channels filter.
 * Channel list is based on [ItemsListPresenter]; it is reloaded when the filter or the favorite channel ids change.
 */
class FilterableChannelsListPresenter(predefinedFilter: ContentFilters = ContentFilters()) : MvpPresenter<FilterableList.View>(), FilterableList.Presenter {
    private val listPresenter = bindChildTo(ItemsListPresenter()) { listView }
    /**
     * Stays null until the favorites stream first emits; while it is null, filter changes are only
     * stored in lastFilter.
     */
    private var lastFavoriteIds: List<String>? = null
    private var lastFilter: ContentFilters
    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()

    init {
        // The compiler requires this direct assignment because the property has no initializer and
        // an assignment inside applyFilter does not count.
        lastFilter = predefinedFilter
        bindChildTo(FilterPresenter(ContentType.CHANNELS, predefinedFilter, ::applyFilter)) { filterView }
        applyFilter(predefinedFilter)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        runWhileViewAttached(
            observeFavoriteIds.toTask() {
                // Equal lists are skipped, so a repeated emission, or the same ids arriving again
                // after the view reattaches, does not reset the list.
                if (lastFavoriteIds != it) {
                    lastFavoriteIds = it
                    recreateListLoadingInteractors()
                }
            }
        )
    }

    private fun applyFilter(value: ContentFilters) {
        lastFilter = value
        recreateListLoadingInteractors()
    }

    private fun recreateListLoadingInteractors() {
        // Without favorite ids there are no valid ChannelsParams, so the call in init does nothing
        // until onViewAttached receives ids.
        lastFavoriteIds?.let {
            val params = ChannelsParams(lastFilter, it)
            listPresenter.setItemsChunkInteractor(GetOnAirChannelsInteractor(), params)
        }
    }
}
