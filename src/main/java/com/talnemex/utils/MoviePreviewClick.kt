/*
 * Opens movie details for a clicked preview by passing its id to the creating factory's router,
 * the same call poster clicks use.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortMoviePreviewItem

internal class MoviePreviewClick(val factory: MoviePreviewFactory) : ((ShortMoviePreviewItem) -> Unit) {
    override fun invoke(item: ShortMoviePreviewItem) {
        factory.router.showMovieDetails(item.id)
    }
}
