/*
 * Emits a stub of one movie's details joined with its current favourite status, emitting again
 * whenever that status changes.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.items.MovieDetailsStubItem
import rx.Observable

class ObserveMovieDetailsStubInteractor(private val movieId: String)  : ObservableInteractor<MovieDetailsStubItem, NoParams> {

    /**
     * The details request and its StubFavoriteCombiner input are built from this instance's
     * movieId only.
     */
    private val cache = RxSingleCache { Api().getMovieDetails(movieId).map(MovieDetailsStubMapper) }

    /**
     * Nothing is emitted until both the details and the first favourite status have arrived.
     */
    override fun interact(params: NoParams) = Observable.combineLatest(cache.get().toObservable(),
            MoviesFavoritesManager.observeFavoriteStatusById(movieId), StubFavoriteCombiner)

}
