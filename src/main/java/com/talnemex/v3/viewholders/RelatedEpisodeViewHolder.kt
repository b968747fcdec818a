/*
 * Binds one episode of a series, showing its preview, name, number label and a watch state derived
 * from watchedPercents. No click lambda is passed to the base holder; the listener set in init
 * forwards the inner episode to onItemClick instead. The selected flag of the wrapper is not read
 * here.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.widgets.BaseImageView

class RelatedEpisodeViewHolder(
    itemView: View,
    onItemClick: (ShortEpisodeItem) -> Unit
) : TypedViewHolder<ItemWithSelection<EpisodeInSeriesItem>>(itemView) {

    private val previewView: BaseImageView = itemView.findViewById(R.id.preview) as BaseImageView
    private val nameView: TextView = itemView.findViewById(R.id.name) as TextView
    private val numberView: TextView = itemView.findViewById(R.id.numberLabel)
    private val watchedOverlay: View = itemView.findViewById(R.id.watchedOverlay)
    private val watchProgress: DonutProgress = itemView.findViewById(R.id.watchProgress)
    private val watchCompleted: ImageView = itemView.findViewById(R.id.watchCompleted)

    init {
        // The item is read at click time; taps before any bind, or when the lookup yields null,
        // are ignored.
        itemView.setOnClickListener { item?.item?.episode?.let(onItemClick) }
    }

    override fun bind(item: ItemWithSelection<EpisodeInSeriesItem>) {
        val episodeInSeries = item.item
        val episodeItem = episodeInSeries.episode

        previewView.setImageEntity(episodeItem.preview)
        nameView.text = episodeItem.name
        // numberLabel takes the view's context, so it can produce the label text.
        numberView.text = episodeItem.numberLabel(numberView.context)

        // For 0 nothing is shown; 45 shows the donut and the overlay; 100 hides the donut and
        // shows the check mark and the overlay; a value above 100 shows only the overlay.
        watchProgress.progress = episodeInSeries.watchedPercents
        watchProgress.setVisible(episodeInSeries.watchedPercents in watchProgressVisibleInterval)
        watchCompleted.setVisible(episodeInSeries.watchedPercents == 100)
        watchedOverlay.setVisible(episodeInSeries.watchedPercents > 0)
    }

    companion object {
        /**
         * The range is inclusive, so the donut shows only for partly watched episodes and never at
         * 0 or 100.
         */
        private val watchProgressVisibleInterval = (1..99)
    }

}
