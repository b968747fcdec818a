/*
 * Binds a program-event card showing the channel logo and name, a preview image, a start-to-end
 * timeline and the event name prefixed with its start time. Focusing the card sets the screen
 * background from the preview image. The preview view gets a fixed transition key and is the only
 * view listed for shared-element transitions, so a click can animate it into the next screen.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class ProgramEventInfoViewHolder(
        itemView: View,
        transitedItemClickListener: TransitedItemClickListener<in ProgramEventInfoItem>?
) : TypedViewHolder<ProgramEventInfoItem>(itemView, transitedItemClickListener) {

    private val logo = itemView.findViewById<BaseImageView>(R.id.icon)
    private val channelName = itemView.findViewById<TextView>(R.id.channelName)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val typeIcon = itemView.findViewById<ImageView>(R.id.typeIcon)
    private val eventName = itemView.findViewById<TextView>(R.id.eventName)
    private val cardRoot = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)

    /**
     * The time format follows the device's locale and its 12- or 24-hour setting, and it is built
     * once per holder.
     */
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        CardFocusHelper(itemView)
        // The key set here pairs with getTransitedViewList, which returns the same preview view.
        preview.setTransitionKey("preview")
    }

    override fun bind(item: ProgramEventInfoItem) {
        logo.setImageEntity(item.channelLogo)
        preview.setImageEntity(item.preview)
        channelName.text = item.channelName
        // The timeline takes the start and end as epoch milliseconds.
        progress.showTimeline(item.startAt.time, item.endAt.time)
        itemView.setScreenBackgroundWhenFocused(item.preview)

        // Only catch-up events get an icon, and every other type yields null.
        val icon = when (item.type) {
            EventType.CATCHUP -> R.drawable.ic_catchup
            else -> null
        }

        // Holders are recycled, so visibility is set on every bind to hide an icon left over from
        // a catch-up event.
        icon?.let { typeIcon.setImageResource(it) }
        typeIcon.setVisible(icon != null)

        // An event starting at 18:30 named News shows as "18:30 News", or "6:30 PM News" under a
        // 12-hour setting.
        eventName.text = dateFormat.format(item.startAt) + " " + item.name
    }

    override fun getTransitedViewList() = listOf(preview)
}
