/*
 * Opens movie details for a clicked preview item through the router that its factory's creator
 * holds.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortMoviePreviewItem

class ShortMoviePreviewClickHandler(private val outer: MoviePreviewHolderFactory) : (ShortMoviePreviewItem) -> Unit {
    override fun invoke(movie: ShortMoviePreviewItem) {
        outer.outer.router.showMovieDetails(movie.id)
    }
}
