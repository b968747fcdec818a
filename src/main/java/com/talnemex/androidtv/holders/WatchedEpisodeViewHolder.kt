/*
 * Binds a watched-episode entry to a focusable card showing series name, episode label, preview,
 * catalog logo, marker and a donut of watch progress. Views are looked up once at construction,
 * and bind only writes into those cached views.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.widgets.BaseImageView

/**
 * The click lambda unwraps the WatchedItem, so callers receive the inner ShortEpisodeItem.
 */
class WatchedEpisodeViewHolder(itemView: View, onItemClick: (ShortEpisodeItem) -> Unit) : TypedViewHolder<WatchedItem.Episode>(itemView, { onItemClick(it.item) }) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val episodeNumber: TextView = itemView.findViewById(R.id.episodeNumber)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val root: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    // The marker view is wrapped unconditionally here, whereas the movie holder tolerates its
    // absence.
    private val marker = MarkerHolder(itemView.findViewById(R.id.marker))
    private val progressView: DonutProgress = itemView.findViewById(R.id.watchProgress)

    init {
        // Created only for its effect on itemView; the instance is not kept.
        CardFocusHelper(itemView)
    }

    override fun bind(item: WatchedItem.Episode) {
        title.text = item.item.seriesName
        episodeNumber.text = item.item.numberLabel(episodeNumber.context)
        poster.setImageEntity(item.item.preview)
        // The same preview image serves as both the poster and the focused-screen background.
        itemView.setScreenBackgroundWhenFocused(item.item.preview)
        catalogLogo.setImageEntity(item.item.catalogLogo)

        marker.show(item.item.marker)
        progressView.setProgress(item.progressPercents)
    }
}
