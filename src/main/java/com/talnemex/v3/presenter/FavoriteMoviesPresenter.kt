/*
 * Each emission of the favourite movie ids replaces the list's chunk interactor, but only when the
 * ids differ from the ones applied last.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

/**
 * The list of favourite movies, reloaded whenever the favourite ids change.
 */
class FavoriteMoviesPresenter : ItemsListPresenter() {
    /**
     * This is null until the first emission, so the first ids always load. It survives detach, so
     * reattaching with equal ids keeps the current list.
     */
    private var lastIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(MoviesFavoritesManager.observeFavoriteIds().toTask(onNext = { ids ->
            if (ids != lastIds) {
                lastIds = ids
                setItemsChunkInteractor(GetMoviesByIdsInteractor(), PaginatedByIdsParams(ids))
            }
        }))
    }
}
