/*
 * Opens movie details for a clicked poster by passing its id to the creating factory's router.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortMoviePosterItem

internal class MoviePosterClick(val factory: MoviePosterFactory) : ((ShortMoviePosterItem) -> Unit) {
    override fun invoke(item: ShortMoviePosterItem) {
        factory.router.showMovieDetails(item.id)
    }
}
