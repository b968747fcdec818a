/*
 * Loads one movie's details by id through Api and maps the answer to MovieDetailsItem for the base
 * cache.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.items.MovieDetailsItem
import rx.Single

/**
 * The details of the movie opened last.
 */
object LastLoadedMovieDetailsCache : LastLoadedItemCache<MovieDetailsItem, String>() {
    override fun load(id: String): Single<MovieDetailsItem> =
        Api().getMovieDetails(id).map { MovieDetailsItem.fromDto(it) }
}
