/*
 * Binds a live channel tile that plays the channel stream inline over a still preview. A bind
 * stores the item, fills in the preview, logo, name, favorite icon, progress timeline and current
 * event text, and then starts the stream or pauses the player. The player listener set in init
 * switches between video and still: the first frame hides and clears the preview, and a stop
 * brings the preview back from the item stored in channelItem. Unbind pauses playback before the
 * base cleanup.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.kotlin.extensions.view.setDrawablesWithColor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.PlayerView
import com.talnemex.widgets.TimelineProgressBar

class OnAirChannelViewHolder(
        itemView: View,
        onItemClick: (ShortChannelItem) -> Unit
) : TypedViewHolder<OnAirChannelItem>(itemView, { onItemClick(it.channel) }) {

    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val eventNameAndTime = itemView.findViewById<TextView>(R.id.eventNameAndTime)
    private val channelName = itemView.findViewById<TextView>(R.id.channelName)
    private val playerView = itemView.findViewById<PlayerView>(R.id.playerView)
    // This time format follows the device's locale and 12- or 24-hour setting and is read once for
    // each holder.
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(context)!!

    // Kept so the stop callback, which gets no item, can restore the right preview.
    private var channelItem: OnAirChannelItem? = null

    init {
        playerView.setListener(object : PlayerView.IPlayerViewListener {

            override fun onFirstFrameDisplayed() {
                preview.visibility = View.INVISIBLE
                preview.setImageEntity(null)
            }

            override fun onPlayerStopped() {
                preview.setImageEntity(channelItem?.channel?.preview)
                preview.visibility = View.VISIBLE
            }
        })
    }

    override fun bind(item: OnAirChannelItem) {
        channelItem = item
        preview.setImageEntity(item.channel.preview)
        logo.setImageEntity(item.channel.icon)
        channelName.text = item.channel.name

        if (item.channel.favorite) {
            channelName.setDrawablesResWithColor(R.drawable.ic_favorite_full_small, textColors = ContextCompat.getColorStateList(channelName.context, R.color.favorite_star))
        } else {
            channelName.setDrawablesWithColor()
        }

        // Both ends are null when there is no current event.
        progress.showTimeline(item.currentEvent?.startAt?.time, item.currentEvent?.endAt?.time)
        item.currentEvent?.let {
            val time = dateFormat.format(it.startAt!!)
            eventNameAndTime.text = "$time ${it.name}"
        } ?: if (item.scheduleUnavailable) {
            eventNameAndTime.setText(R.string.schedule_unavailable)
        } else {
            eventNameAndTime.setText(R.string.loading_data)
        }


        if (item.streamUrl != null) {
            playerView.startStream(item.streamUrl, item.channel.name)
        } else {
            playerView.pausePlayer()
        }
    }

    override fun unbind() {
        playerView.pausePlayer()
        super.unbind()
    }
}
