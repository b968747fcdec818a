/*
 * Builds view holders for watched movies, sized by the preview column count.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.continuewatching.WatchedItemViewHolder
import com.talnemex.v3.holders.WatchedMovieHolderInternal
import com.talnemex.v3.items.WatchedItem

class WatchedMovieHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> WatchedItemViewHolder<WatchedItem.Movie> {
    override fun invoke(unit: Unit, view: View): WatchedItemViewHolder<WatchedItem.Movie> {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
        // The movie-specific inner holder takes the same view as the outer holder, and the click
        // handler opens movie details through the creator's router.
        return WatchedItemViewHolder(view, WatchedMovieHolderInternal(view), WatchedMovieClickHandler(this))
    }
}
