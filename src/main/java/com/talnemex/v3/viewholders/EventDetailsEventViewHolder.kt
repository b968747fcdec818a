/*
 * Shows one airing of a program in an event details list: start time, full date with weekday,
 * channel name and a reminder or catch-up icon. Row taps go to the item click callback, while taps
 * on the icon pass the bound item's info to a separate reminder callback.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import java.text.DateFormat

class EventDetailsEventViewHolder(itemView: View, onItemClick: (ProgramEventItem) -> Unit, onReminderClick: (ProgramEventInfoItem) -> Unit) : TypedViewHolder<ProgramEventItem>(itemView, onItemClick) {
    private val timeView = itemView.findViewById<TextView>(R.id.time)
    private val dateView = itemView.findViewById<TextView>(R.id.date)
    private val channelView = itemView.findViewById<TextView>(R.id.channel)
    private val reminderIconView = itemView.findViewById<ImageView>(R.id.icon)
    /**
     * Built once per holder from the context, so each bind reuses it instead of creating a new
     * formatter.
     */
    private val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        // Reads the bound item at click time, so this listener, set once here, follows recycling;
        // nothing happens when there is no item or no info.
        reminderIconView.setOnClickListener { item?.info?.also(onReminderClick) }
    }

    override fun bind(item: ProgramEventItem) {
        timeView.text = timeFormat.format(item.startAt)
        dateView.text = UiDateHelper.getFullDateWithFullDayOfWeek(item.startAt)
        channelView.text = item.channelName
        reminderIconView.apply {
            // Future events get an on or off reminder icon depending on whether a reminder is set,
            // catch-up events get the catch-up icon, and other types get none.
            val iconId = when (item.type) {
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                EventType.FUTURE -> R.drawable.ic_reminder_off
                EventType.CATCHUP -> R.drawable.ic_catchup
                else -> null
            }

            if (iconId != null) {
                setImageResource(iconId)
            }
            // Hidden with setInvisible when no icon applies; the previous image stays set
            // underneath.
            setInvisible(iconId == null)
        }
    }
}
