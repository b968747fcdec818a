/*
 * Builds continue-watching holders for watched movies by combining the shared watched-item holder
 * with a movie-specific internal holder bound to the same view.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.screens.continuewatching.WatchedItemViewHolder
import com.talnemex.v3.holders.WatchedMovieHolderInternal
import com.talnemex.v3.items.WatchedItem

internal class WatchedMovieRegistration(
        private val outer: VerticalGridAdapterConfigurer
) : (Unit, View) -> WatchedItemViewHolder<WatchedItem.Movie> {
    override fun invoke(data: Unit, view: View): WatchedItemViewHolder<WatchedItem.Movie> {
        // A tap opens the movie's details screen using the wrapped item's id rather than starting
        // playback.
        return WatchedItemViewHolder(
                view = view,
                holderInternal = WatchedMovieHolderInternal(view),
                onItemClick = { outer.router.showMovieDetails(it.item.id) }
        )
    }
}
