/*
 * Builds a live details state for a movie id by combining the cached details item with its watch
 * availability, favourite status, vote and recommended movies sharing its genres. combineLatest
 * emits a new MovieDetails.State whenever any source changes, but only after every source has
 * emitted once. Recommendations start with an empty list and turn errors into an empty list, so
 * they neither delay nor fail the state.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.MoviesVotesManager
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import rx.Observable

class ObserveMovieDetailsStateInteractor : ObservableInteractor<MovieDetails.State, String> {
    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()
    private val recommendedMoviesInteractor = GetMoviesInteractor()

    /**
     * params is the movie id looked up in LastLoadedMovieDetailsCache; its single item is expanded
     * into a stream.
     */
    override fun interact(params: String) = LastLoadedMovieDetailsCache.get(params).flatMapObservable { item ->
        val favouritesStatus = MoviesFavoritesManager.observeFavoriteStatusById(item.id)
        val availabilityState = availabilityInteractor.interact(item.playableInfo)
        val voteOption = MoviesVotesManager.observeVoteById(item.id)
        // A movie without info or genre ids gives an empty genre set.
        val filters = ContentFilters(genresIds = getGenresForMovie(item))
        val recommendedMovies = recommendedMoviesInteractor.interact(PaginationWithFiltersParams(
            filters)
        ).toObservable()
            .map<List<ShortMoviePosterItem>> { it.items }
            .onErrorReturn { emptyList() }
            .startWith(emptyList<ShortMoviePosterItem>())

        // The favourite flag from the manager replaces the cached item's own value, even when it
        // is null.
        Observable.combineLatest(
            availabilityState,
            favouritesStatus,
            recommendedMovies,
            voteOption,
            { state: WatchAvailabilityState, isFavorite: Boolean?,
              recommendedMovies: List<ShortMoviePosterItem>, vote: VoteItem? ->
                MovieDetails.State(
                    item.copy(favorite = isFavorite),
                    state,
                    recommendedMovies,
                    vote
                )
            })
    }

    private fun getGenresForMovie(movie: MovieDetailsItem?) = movie?.info?.genreIds?.toSet() ?: emptySet()
}
