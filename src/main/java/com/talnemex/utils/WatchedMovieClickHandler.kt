/*
 * Opens movie details for a clicked watched movie, using the id of its wrapped item.
 */
package com.talnemex.utils

import com.talnemex.v3.items.WatchedItem

class WatchedMovieClickHandler(private val outer: WatchedMovieHolderFactory) : (WatchedItem.Movie) -> Unit {
    override fun invoke(item: WatchedItem.Movie) {
        outer.outer.router.showMovieDetails(item.item.id)
    }
}
