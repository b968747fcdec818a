/*
 * Builds poster-sized movie view holders for a horizontal list, and gives each one a click handler
 * that opens movie details.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.viewholders.MovieViewHolder

class MoviePosterHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> MovieViewHolder<ShortMoviePosterItem> {
    override fun invoke(unit: Unit, view: View): MovieViewHolder<ShortMoviePosterItem> {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.poster_span_count)
        // The handler keeps this factory so it can reach the creator's router later.
        return MovieViewHolder(view, ShortMoviePosterClickHandler(this))
    }
}
