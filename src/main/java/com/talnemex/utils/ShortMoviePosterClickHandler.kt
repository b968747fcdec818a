/*
 * Opens movie details for a clicked poster item through the router that its factory's creator
 * holds.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortMoviePosterItem

class ShortMoviePosterClickHandler(private val outer: MoviePosterHolderFactory) : (ShortMoviePosterItem) -> Unit {
    override fun invoke(movie: ShortMoviePosterItem) {
        outer.outer.router.showMovieDetails(movie.id)
    }
}
