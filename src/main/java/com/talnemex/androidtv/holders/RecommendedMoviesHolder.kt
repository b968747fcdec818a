/*
 * Shows a titled horizontal row of movie posters in which each click opens that movie's details
 * through the router. update drives both views: the title and the list are hidden together when
 * there are no movies. Every poster gets a fixed width from resources, and an end-space decoration
 * adds the divider size after the last item.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.navigation.Router

class RecommendedMoviesHolder(private val titleView: TextView, private val moviesListView: RecyclerView, private val router: Router) {
    /**
     * The width is read once here and applied to each poster view as its holder is created.
     */
    private val movieWidth = moviesListView.context.resources.getDimensionPixelSize(R.dimen.item_poster_width)

    private val moviesAdapter = DiffAdapter.Companion.create {
        // Setting the width before the holder is built keeps every poster the same size in the
        // row.
        register<ShortMoviePosterItem>(R.layout.item_movie_poster, createHolder = { view ->
            view.layoutParams.width = movieWidth
            MoviePosterViewHolder(view, TransitionClickHelper<ShortMoviePosterItem>(router) { showMovieDetails(it.id) })
        })
    }
    private val moviesLayoutManager = LinearLayoutManagerAndroidTv.horizontal(moviesListView.context, true)

    init {
        moviesListView.layoutManager = moviesLayoutManager
        moviesListView.adapter = moviesAdapter
        moviesListView.disableDefaultChangeAnimation()
        // The grid divider size is used as extra space after the row's last poster.
        moviesListView.addEndSpaceDecoration(moviesListView.resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
    }

    /**
     * An empty list hides both the title and the row, and the adapter still receives the empty
     * list so old posters are cleared.
     */
    fun update(movies: List<ShortMovieItem>) {
        showTitle(movies.isNotEmpty())
        showMovies(movies)
    }

    private fun showTitle(shown: Boolean) {
        titleView.setVisible(shown)
    }

    private fun showMovies(episodes: List<ShortMovieItem>) {
        moviesAdapter.showItems(episodes)
        moviesListView.setVisible(episodes.isNotEmpty())
    }
}
