/*
 * Each emission of the favourite channel ids replaces the list's chunk interactor, but only when
 * the ids differ from the ones applied last.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

/**
 * The list of favourite channels, reloaded whenever the favourite ids change.
 */
class FavoriteChannelsPresenter : ItemsListPresenter() {
    /**
     * This is null until the first emission, so the first ids always load. It is kept across
     * detach, so reattaching with equal ids keeps the current list.
     */
    private var lastIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(ChannelsFavoritesManager.observeFavoriteIds().toTask(onNext = { ids ->
            if (ids != lastIds) {
                lastIds = ids
                setItemsChunkInteractor(GetChannelsByIdsInteractor(), PaginatedByIdsParams(ids))
            }
        }))
    }
}
