/*
 * Fills one row of a series' episode list from a selectable downloaded episode: preview, name,
 * number label, marker, selection highlight, watch progress and download state. The constructor
 * wires a single click listener that forwards the episode of whatever item the holder holds at
 * click time. bind then works out which progress indicators and download icon to show from
 * watchedPercents and downloadInfo, and sets every view again on each call.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.offline.DownloadInfo
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.downloads.series.DownloadsEpisode
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class SeriesDetailsEpisodeViewHolder(itemView: View, onItemClick: (ShortEpisodeItem) -> Unit) : TypedViewHolder<SelectableItem<DownloadsEpisode>>(itemView) {

    companion object {
        /**
         * Zero and 100 are left out on purpose: at 0 no ring is drawn, and at 100 the completed
         * icon takes its place, so 45 shows the ring and 100 shows only the check.
         */
        private val watchProgressVisibleInterval = 1..99
    }

    private val selectedOverlay: View = itemView.findViewById(R.id.selectedOverlay)
    private val selectedBorder: View = itemView.findViewById(R.id.selectedBorder)
    private val previewView: BaseImageView = itemView.findViewById(R.id.preview)
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val numberView: TextView = itemView.findViewById(R.id.number)
    private val markerView: TextView = itemView.findViewById(R.id.marker)
    private val watchedOverlay: View = itemView.findViewById(R.id.watchedOverlay)
    private val watchProgress: DonutProgress = itemView.findViewById(R.id.watchProgress)
    private val watchCompleted: ImageView = itemView.findViewById(R.id.watchCompleted)
    private val downloadStateIcon: ImageView = itemView.findViewById(R.id.downloadStateIcon)
    private val downloadProgress: DonutProgress = itemView.findViewById(R.id.downloadProgress)

    init {
        itemView.setOnClickListener {
            // Nothing is called when there is no item or its episode is null.
            item?.item?.episode?.run(onItemClick)
        }
    }

    override fun bind(item: SelectableItem<DownloadsEpisode>) {
        val episode = item.item.episode
        // Falls back to the whole content's preview when the episode has none of its own.
        previewView.setImageEntity(episode.preview ?: item.item.playableInfo.content.preview)
        nameView.text = episode.name
        numberView.text = episode.numberLabel(itemView.context)
        val marker = episode.marker
        marker.bind(markerView)
        selectedOverlay.setVisible(item.selected)
        selectedBorder.setVisible(item.selected)

        watchProgress.progress = item.item.watchedPercents
        watchProgress.setVisible(item.item.watchedPercents in watchProgressVisibleInterval)
        watchCompleted.setVisible(item.item.watchedPercents == 100)
        // Shown for any progress above zero, including 100, so it sits under either the ring or
        // the completed icon.
        watchedOverlay.setVisible(item.item.watchedPercents > 0)

        // Null when there is no downloadInfo or no state; otherwise five states map to four icons,
        // and COMPLETED splits on expiry.
        val imageResId = item.item.downloadInfo?.state?.let { state ->
            when (state) {
                DownloadInfo.State.IN_PROGRESS, DownloadInfo.State.WAITING -> R.drawable.ic_icon_downloading
                DownloadInfo.State.PAUSED, DownloadInfo.State.ERROR -> R.drawable.ic_icon_download_pause
                DownloadInfo.State.COMPLETED -> {
                    // Comparing to true treats a null isExpired as not expired, so it gets the
                    // check icon.
                    if (item.item.downloadInfo?.isExpired == true) R.drawable.ic_error_outline else R.drawable.ic_icon_check_circle
                }
            }
        }

        // When imageResId is null the icon is only hidden, and its previous drawable is left in
        // place.
        downloadStateIcon.setVisible(imageResId != null)
        if (imageResId != null) {
            downloadStateIcon.setImageResource(imageResId)
        }

        // Only the expired-download icon gets the error tint; every other case, even a hidden
        // icon, is set back to the primary text color.
        ImageViewCompat.setImageTintList(downloadStateIcon, ContextCompat.getColorStateList(context, if (imageResId == R.drawable.ic_error_outline)
            R.color.error_color
        else
            R.color.primary_text_color))

        // A null downloadInfo yields a null state, which is not in the list, so the ring stays
        // hidden.
        downloadProgress.setVisible(item.item.downloadInfo?.state in listOf(DownloadInfo.State.IN_PROGRESS, DownloadInfo.State.WAITING))
        // Falls back to 0 without downloadInfo, so a reused row does not keep an earlier value.
        downloadProgress.progress = item.item.downloadInfo?.percentsDownloaded ?: 0
    }
}
