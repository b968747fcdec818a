/*
 * Binds a watched-movie entry to a focusable card showing name, poster, a favourite bookmark,
 * catalog logo, optional marker and watch-progress donut. Unlike the episode holder, the focused
 * background comes from the banner rather than the poster image. Views are found once at
 * construction, and bind refreshes them per item.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.widgets.BaseImageView

/**
 * Clicks forward the inner ShortMoviePreviewItem, not the WatchedItem wrapper.
 */
class WatchedMovieViewHolder(itemView: View, onItemClick: (ShortMoviePreviewItem) -> Unit) : TypedViewHolder<WatchedItem.Movie>(itemView, { onItemClick(it.item) }) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val bookmark: ImageView = itemView.findViewById(R.id.bookmarkIcon)
    private val root: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    // Null when the layout has no marker view, so bind skips it.
    private val marker = itemView.findViewById<TextView>(R.id.marker)?.let { MarkerHolder(it) }
    private val progressView: DonutProgress = itemView.findViewById(R.id.watchProgress)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: WatchedItem.Movie) {
        title.text = item.item.name
        poster.setImageEntity(item.item.poster)
        // The bookmark icon is hidden for movies not marked favourite.
        bookmark.setInvisible(!item.item.favorite)
        itemView.setScreenBackgroundWhenFocused(item.item.banner)
        catalogLogo.setImageEntity(item.item.catalogLogo)

        marker?.show(item.item.marker)
        progressView.setProgress(item.progressPercents)
    }
}
