/*
 * Renders a program event as a competition calendar row with the channel logo, the start time, a
 * title block, a timeline progress bar from start to end, and a type icon. The icon is chosen from
 * the event type and hidden for types that have none.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class CompetitionCalendarEventViewHolder(itemView: View, onItemClick: (ProgramEventItem) -> Unit) : TypedViewHolder<ProgramEventItem>(itemView, onItemClick) {
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val text = itemView.findViewById<TextView>(R.id.text)
    private val typeIconView = itemView.findViewById<ImageView>(R.id.typeIcon)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)

    override fun bind(item: ProgramEventItem) {
        logo.setImageEntity(item.channelLogo)

        // The time format follows the device's locale and 12/24-hour setting, taken from the
        // view's context.
        time.text = DateFormat.getTimeFormat(time.context).format(item.startAt)
        // A blank subtitle is dropped, so name "Final" with subtitle " " shows just "Final", while
        // subtitle "Group A" shows "Final\nGroup A" on two lines.
        text.text = item
            .subtitle
            .takeIf { it.isNotBlank() }
            ?.let { subtitle -> "${item.name}\n$subtitle" } ?: item.name
        // Both bounds are passed as epoch milliseconds taken from the Date values.
        progress.showTimeline(item.startAt.time, item.endAt.time)
        typeIconView.apply {
            val iconId = when (item.type) {
                EventType.CATCHUP -> R.drawable.ic_catchup
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                else -> null
            }

            // When no icon applies, the previous image is left in place and hiding the view covers
            // it.
            if (iconId != null) {
                setImageResource(iconId)
            }
            setVisible(iconId != null)
        }
    }
}
