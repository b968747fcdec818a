/*
 * Shows one on-air channel in a related-channels strip. The channel comes wrapped in
 * ItemWithSelection, so an overlay can mark the selected entry. The base holder's click lambda
 * unwraps the wrapper, so onItemClick only ever sees the OnAirChannelItem. When the channel has a
 * current event, the label and timeline come from that event; otherwise the label is the channel
 * name and the timeline gets null times.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class RelatedChannelViewHolder(
    itemView: View,
    onItemClick: (OnAirChannelItem) -> Unit
) : TypedViewHolder<ItemWithSelection<OnAirChannelItem>>(itemView, { onItemClick(it.item) }) {

    private val selectionOverlay: View = itemView.findViewById(R.id.selectionOverlay)
    private val previewView: BaseImageView = itemView.findViewById(R.id.preview)
    private val logoView: BaseImageView = itemView.findViewById(R.id.logo)
    private val eventOrName: TextView = itemView.findViewById(R.id.currentEventOrName)
    private val progressView: TimelineProgressBar = itemView.findViewById(R.id.progress)
    private val favoriteIcon: ImageView = itemView.findViewById(R.id.favoriteIcon)
    // Each holder builds its own formatter from the view's context, unlike the shared companion
    // formatter in the event-info holder.
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    override fun bind(item: ItemWithSelection<OnAirChannelItem>) {
        selectionOverlay.setVisible(item.selected)

        val channelItem = item.item

        previewView.setImageEntity(channelItem.channel.preview)
        logoView.setImageEntity(channelItem.channel.icon)
        favoriteIcon.setVisible(channelItem.channel.favorite)

        // An event named Match starting at 20:00 gives "20:00 Match"; with no current event the
        // label falls back to the channel name.
        eventOrName.text = channelItem.currentEvent.let { event ->
            when (event) {
                null -> channelItem.channel.name
                else -> "${dateFormat.format(event.startAt)} ${event.name}"
            }
        }

        // With no current event, the safe calls give null for both times.
        progressView.showTimeline(
            channelItem.currentEvent?.startAt?.time,
            channelItem.currentEvent?.endAt?.time
        )
    }

}
