package com.talnemex.v3.viewholders

import android.view.View
import android.widget.CheckedTextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PlayerBandwidthItem
import com.talnemex.v3.items.SelectableItem

/**
 * One video quality of the bandwidth choice list; the layout root is a CheckedTextView checked for
 * the selected quality.
 */
class PlayerBandwidthItemViewHolder(
    itemView: View,
    onItemClick: (SelectableItem<PlayerBandwidthItem>) -> Unit
) : TypedViewHolder<SelectableItem<PlayerBandwidthItem>>(itemView, onItemClick) {
    private val textView = itemView as CheckedTextView

    override fun bind(item: SelectableItem<PlayerBandwidthItem>) {
        val bandwidth = item.item
        // A track without a name is shown as audio only or by its bitrate.
        textView.text = bandwidth.name?.takeIf { it.isNotBlank() }
            ?: if (bandwidth.audioOnly) resources.getString(R.string.stream_audio_only)
            else resources.getString(R.string.player_bandwidth_kbps, bandwidth.bitrate / 1000)
        textView.isChecked = item.selected
    }
}
