/*
 * Binds an episode card on a series screen: name, number label, preview, catalog logo, marker and
 * watch progress. Clicks go through the base holder. The CardFocusHelper set up in init reports
 * each focus gain to onItemFocused with the currently bound item, if there is one. Progress
 * display depends on the percentage: a donut for partly watched episodes, a check image for fully
 * watched ones, and a shadow behind either.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.widgets.BaseImageView

class SeriesDetailsEpisodeViewHolder(
    itemView: View,
    onItemClick: (EpisodeInSeriesItem) -> Unit,
    onItemFocused: (EpisodeInSeriesItem) -> Unit
) : TypedViewHolder<EpisodeInSeriesItem>(itemView, onItemClick) {

    companion object {
        /**
         * Percentages shown as a donut. 0 and 100 are left out, so unwatched episodes show nothing
         * and finished ones use watchCompleted instead.
         */
        private val watchProgressVisibleInterval = 1..99
    }

    private val title: TextView = itemView.findViewById(R.id.title)
    private val episodeNumber: TextView = itemView.findViewById(R.id.episodeNumber)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val root: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    private val marker: MarkerHolder = MarkerHolder(itemView.findViewById(R.id.marker))
    private val progressView: DonutProgress = itemView.findViewById(R.id.watchProgress)
    private val watchCompleted: ImageView = itemView.findViewById(R.id.watchCompleted)
    private val progressShadow: View = itemView.findViewById(R.id.progressShadow)

    init {
        // Only focus gains are forwarded, and nothing is sent before an item is bound.
        CardFocusHelper(view = itemView, onFocusChanged = { focused ->
            if (focused) item?.let(onItemFocused)
        })
    }

    override fun bind(item: EpisodeInSeriesItem) {
        title.text = item.episode.name
        episodeNumber.text = item.episode.numberLabel(episodeNumber.context)
        poster.setImageEntity(item.episode.preview)
        catalogLogo.setImageEntity(item.episode.catalogLogo)
        marker.show(item.episode.marker)
        progressView.progress = item.watchedPercents
        // Example: 45 shows only the donut, 100 shows only the check, and 0 hides both. Values
        // below 0 or above 100 also hide both.
        progressView.visible = item.watchedPercents in watchProgressVisibleInterval
        watchCompleted.visible = item.watchedPercents == 100
        // Must run after both flags are set, since the shadow follows whichever indicator is
        // visible.
        progressShadow.visible = progressView.visible || watchCompleted.visible
    }
}
