/*
 * Drives a channels page with two lists: channels and on-air channels. Both are loaded with the
 * same ChannelsParams, built from the current filter and the favorite channel ids. A filter change
 * from the child FilterPresenter and a changed favorites emission both lead to
 * recreateListLoadingInteractors, which puts fresh loaders into both child list presenters.
 * Nothing loads until favorites have arrived once, because lastFavoriteIds starts null.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ChannelsPage
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class ChannelsPagePresenter(predefinedFilter: ContentFilters) : MvpPresenter<ChannelsPage.View>(), ChannelsPage.Presenter {

    private val channelsPresenter = bindChildTo(ItemsListPresenter()) { channelsList }
    private val currentEpgPresenter = bindChildTo(ItemsListPresenter()) { currentEpgList }

    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()

    private var lastFilterInternal = predefinedFilter
    /**
     * Null means favorites have not been observed yet. An empty list is a real value and does
     * allow loading.
     */
    private var lastFavoriteIds: List<String>? = null

    val lastFilter: ContentFilters
        get() = lastFilterInternal

    init {
        bindChildTo(FilterPresenter(
            contentType = ContentType.CHANNELS,
            predefinedFilters = predefinedFilter,
            onFiltersChanged = { applyFilter(it) }
        )) { filter }
        // When called from init this only stores the filter. lastFavoriteIds is still null, so no
        // loaders are set until the first favorites emission.
        applyFilter(predefinedFilter)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        runWhileViewAttached(
            observeFavoriteIds.toTask { favorites ->
                if (favorites != lastFavoriteIds) {
                    lastFavoriteIds = favorites
                    recreateListLoadingInteractors()
                }
            })
    }

    private fun applyFilter(filter: ContentFilters) {
        lastFilterInternal = filter
        recreateListLoadingInteractors()
    }

    private fun recreateListLoadingInteractors() {
        // Does nothing while favorites are unknown, so a filter applied before that is kept and
        // used once they arrive.
        lastFavoriteIds?.let { favorites ->
            val params = ChannelsParams(
                filter = lastFilterInternal,
                startWithIds = favorites
            )
            channelsPresenter.setItemsChunkInteractor(
                interactor = GetChannelsInteractor(),
                firstChunkParams = params
            )
            // Gets its own new interactor each time, sharing only the params object with the
            // channels list.
            currentEpgPresenter.setItemsChunkInteractor(
                interactor = GetOnAirChannelsInteractor(),
                firstChunkParams = params
            )
        }
    }
}
