/*
 * Binds a future program event into a card set up through CardFocusHelper, showing name, channel
 * and start time. The time formatter is built once per holder with Android's
 * DateFormat.getTimeFormat, which follows the device's 12/24-hour setting, and bind uses it to
 * format item.startAt.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.ProgramEventItem
import java.text.DateFormat

class EventDetailsFutureEventViewHolder(itemView: View) : TypedViewHolder<ProgramEventItem>(itemView) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val channel = itemView.findViewById<TextView>(R.id.channel)
    private val dateFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: ProgramEventItem) {
        name.text = item.name
        time.text = dateFormat.format(item.startAt)
        channel.text = item.channelName
    }
}
