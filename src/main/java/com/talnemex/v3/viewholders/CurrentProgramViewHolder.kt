package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.CurrentProgramLineItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

/**
 * A channel's line on a blocks page: its logo and name with the event on air now ("<start> <name>")
 * and its progress. A click plays the channel; a line with no channel yet does nothing.
 */
class CurrentProgramViewHolder(itemView: View, router: Router) :
    TypedViewHolder<CurrentProgramLineItem>(itemView, { item -> item.channelItem?.let { router.showPlayer(it.identity) } }) {

    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val channelName: TextView = itemView.findViewById(R.id.channelName)
    private val eventName: TextView = itemView.findViewById(R.id.eventNameAndTime)
    private val progress: TimelineProgressBar = itemView.findViewById(R.id.progress)
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(context)

    override fun bind(item: CurrentProgramLineItem) {
        logo.setImageEntity(item.channelItem?.icon)
        channelName.text = item.channelItem?.name
        eventName.text = item.event?.let { "${dateFormat.format(it.startAt)} ${it.name}" }
        progress.showTimeline(item.event?.startAt?.time, item.event?.endAt?.time)
    }
}
