/*
 * Fills a row that describes one program event, with a preview, the channel name, the start time
 * before the event name, a date label, an icon chosen by event type and a timeline bar from start
 * to end. All instances share one time formatter from the companion object, and the event type
 * drives both the label text and the icon.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class ProgramEventInfoViewHolder(
    itemView: View,
    onItemClick: (ProgramEventInfoItem) -> Unit
) : TypedViewHolder<ProgramEventInfoItem>(itemView, onItemClick) {

    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val progress: TimelineProgressBar = itemView.findViewById(R.id.progress)
    private val eventNameAndTime: TextView = itemView.findViewById(R.id.name)
    private val channelName: TextView = itemView.findViewById(R.id.channel)
    private val catchupDate: TextView = itemView.findViewById(R.id.catchupDate)

    override fun bind(item: ProgramEventInfoItem) {
        preview.setImageEntity(item.preview)
        channelName.text = item.channelName
        // With a 24-hour format, for example, an event named News starting at 18:30 reads "18:30
        // News".
        eventNameAndTime.text = "${dateFormat.format(item.startAt)} ${item.name}"
        // The branches are checked in order, so a CATCHUP event that started today still shows the
        // "from date" text and not the today label.
        catchupDate.text = when {
            // For enum constants, identity comparison behaves the same as ==.
            item.type === EventType.CATCHUP -> resources.getString(R.string.from_date, UiDateHelper.getDayOfMonth(item.startAt))
            DateUtils.isToday(item.startAt.time) -> resources.getString(R.string.today)
            else -> UiDateHelper.getDayOfMonth(item.startAt)
        }
        // The icon goes in the first drawable slot and is tinted with the label's current text
        // colors; types other than the two listed pass null for the icon.
        catchupDate.setDrawablesResWithColor(
            when(item.type) {
                EventType.CATCHUP -> R.drawable.ic_catchup
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                else -> null
            }, null, catchupDate.textColors
        )
        // The start and end times are passed as epoch milliseconds.
        progress.showTimeline(item.startAt.time, item.endAt.time)
    }

    companion object {
        /**
         * The formatter is created once, when the companion is first used, from
         * TvApplication.instance, so that instance must be available by then; later changes to the
         * time-format setting do not reach it.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}
