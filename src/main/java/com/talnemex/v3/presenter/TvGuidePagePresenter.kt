/*
 * Shows the TV guide, a channel list whose order puts favorite channels first and which is
 * narrowed by filters. A child filter presenter and a favorites stream both lead to
 * recreateChannelsInteractor. That method hands a new list interactor to the child guide
 * presenter, built from the current filters and the last favorite ids.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.TvGuidePage
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class TvGuidePagePresenter(predefinedFilters: ContentFilters) : MvpPresenter<TvGuidePage.View>(),
        TvGuidePage.Presenter {
    private val tvGuidePresenter: TvGuidePresenter = bindChildTo(TvGuidePresenter(), { tvGuideView })

    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()
    /**
     * Null until the favorites stream first emits, and it is kept across detach and re-attach.
     */
    private var lastFavoriteIds: List<String>? = null

    val filterPresenter: FilterPresenter = bindChildTo(
        FilterPresenter(
            contentType = ContentType.CHANNELS,
            predefinedFilters = predefinedFilters,
            onFiltersChanged = { recreateChannelsInteractor() }
        )
    , { filterView })

    override fun onViewAttached() {
        super.onViewAttached()
        AnalyticsManager.showTvGuide()

        observeFavoriteIds.toTask {
            // Lists are compared by content, so a re-emission of the same ids, such as ["1","2"]
            // again, does not rebuild the list.
            if (lastFavoriteIds != it) {
                lastFavoriteIds = it
                recreateChannelsInteractor()
            }
        }.runWhileViewAttached()
    }

    private fun recreateChannelsInteractor() {
        // Before the first favorites emission nothing is built. The first emission then reads
        // filterPresenter.lastFilters, so filter changes made earlier are still applied.
        lastFavoriteIds?.let {
            tvGuidePresenter.setChannelsInteractor(ObserveItemsListStateWithContentUpdatesInteractor(
                ObserveItemsListStateInteractor(
                    GetChannelsInteractor(),
                    ChannelsParams(
                        filter = filterPresenter.lastFilters,
                        startWithIds = it
                    )
                )
            ))
        }
    }
}
