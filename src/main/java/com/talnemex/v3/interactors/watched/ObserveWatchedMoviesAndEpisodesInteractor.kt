/*
 * Each trigger feeds the fixed pagination to GetContinueWatchingMoviesAndEpisodesInteractor and
 * keeps only the chunk's items.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.WatchCompletedEvent
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Observable

/** The first page of continue watching, loaded again when the profile changes or a watch completes. */
class ObserveWatchedMoviesAndEpisodesInteractor(
    private val pagination: PaginationParams
) : ObservableInteractor<List<WatchedItem>, NoParams> {
    private val getContinueWatching = GetContinueWatchingMoviesAndEpisodesInteractor()

    /**
     * startWith(Unit) runs the first load at subscription without waiting for a signal. switchMap
     * drops a load still running when a new signal comes, so an older list never replaces a newer
     * one.
     */
    override fun interact(params: NoParams): Observable<List<WatchedItem>> =
        Observable.merge(ProfileCache.observeCurrentProfileChanged(), WatchCompletedEvent.observe())
            .startWith(Unit)
            .switchMap { getContinueWatching.interact(pagination).map { it.items }.toObservable() }
}
