/*
 * Wraps each view in a MovieViewHolder typed to ShortMoviePosterItem, with a new MoviePosterClick
 * that sends clicks through this factory's router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieViewHolder

internal class MoviePosterFactory(val router: Router) : (Unit, View) -> MovieViewHolder<ShortMoviePosterItem> {
    override fun invoke(receiver: Unit, view: View) = MovieViewHolder(view, MoviePosterClick(this))
}
