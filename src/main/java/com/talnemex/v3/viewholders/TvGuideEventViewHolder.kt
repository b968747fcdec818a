package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class TvGuideEventViewHolder(
    itemView: View,
    onItemClick: (ProgramEventItem) -> Unit
) : TypedViewHolder<ProgramEventItem>(itemView, onItemClick) {
    companion object {
        /**
         * Built once from the application instance and shared by every instance of this class.
         * DateFormat.getTimeFormat follows the device's 12 or 24 hour setting.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }

    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val progress: TimelineProgressBar = itemView.findViewById(R.id.progress)
    private val ntp = Ntp.getInstance(itemView.context)

    /**
     * Shows one program event: its preview, its name, a progress timeline from start to end, and a
     * time label. Catch-up events also get an icon after the time.
     */
    override fun bind(item: ProgramEventItem) {
        preview.setImageEntity(item.preview)
        name.text = item.name
        // The timeline takes raw epoch milliseconds from both dates.
        progress.showTimeline(item.startAt.time, item.endAt.time)
        val start = dateFormat.format(item.startAt)
        val end = dateFormat.format(item.endAt)
        // Produces text such as "10:00 - 11:30" in the device's time format.
        time.text = "$start - $end"
        val catchUpResId = if (item.type == EventType.CATCHUP) {
            R.drawable.ic_catchup
        } else {
            null
        }

        // Called on every bind, with catchUpResId null for events that are not catch-up. The icon
        // is tinted with the time text's own colors.
        time.setDrawablesResWithColor(end = catchUpResId, textColors = time.textColors)
    }
}
