/*
 * Wraps each view in a MovieViewHolder typed to ShortMoviePreviewItem, with a new
 * MoviePreviewClick that sends clicks through this factory's router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieViewHolder

internal class MoviePreviewFactory(val router: Router) : (Unit, View) -> MovieViewHolder<ShortMoviePreviewItem> {
    override fun invoke(receiver: Unit, view: View) = MovieViewHolder(view, MoviePreviewClick(this))
}
