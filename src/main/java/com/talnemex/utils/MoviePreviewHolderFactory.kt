/*
 * Builds preview-sized movie view holders for a horizontal list, and gives each one a click
 * handler that opens movie details.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.viewholders.MovieViewHolder

class MoviePreviewHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> MovieViewHolder<ShortMoviePreviewItem> {
    override fun invoke(unit: Unit, view: View): MovieViewHolder<ShortMoviePreviewItem> {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
        // The handler keeps this factory so it can reach the creator's router later.
        return MovieViewHolder(view, ShortMoviePreviewClickHandler(this))
    }
}
