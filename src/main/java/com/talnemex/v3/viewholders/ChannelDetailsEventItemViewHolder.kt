/*
 * Renders one programme-guide row as a start time and a name, both styled by event type. The
 * current event is bold in the accent colour, past and catch-up events use the disabled colour,
 * and the rest use the title colour. Catch-up and reminder events get a trailing icon tinted with
 * the primary text colour. The time column's minimum width is fixed once from the system
 * 12/24-hour setting so times line up across rows.
 */
package com.talnemex.v3.viewholders

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.utils.ModelUtils
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem

class ChannelDetailsEventItemViewHolder(itemView: View,
                                        onItemClick: (ProgramEventItem) -> Unit) : TypedViewHolder<ProgramEventItem>(itemView, onItemClick) {
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val title = itemView.findViewById<TextView>(R.id.title)

    init {
        // The 12-hour format needs room for the AM/PM marker, so the two settings use separate
        // minimum widths.
        time.minWidth = if(DateFormat.is24HourFormat(time.context)) {
            ModelUtils.dimenPixelSize(R.dimen.epg_time_min_width_24hr)
        } else {
            ModelUtils.dimenPixelSize(R.dimen.epg_time_min_width_12hr)
        }
    }

    override fun bind(item: ProgramEventItem) {
        // Only CURRENT is bold; every other type, FUTURE_WITH_REMINDER included, uses the default
        // face.
        val textStyle = if(item.type == EventType.CURRENT) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val textColor = when {
            item.type == EventType.CURRENT -> ContextCompat.getColor(time.context, com.talnemex.smartphone.R.color.default_accent_text_color)
            item.type == EventType.PAST || item.type == EventType.CATCHUP -> ContextCompat.getColor(time.context, com.talnemex.smartphone.R.color.disabled_text_color)
            else -> ContextCompat.getColor(time.context, com.talnemex.smartphone.R.color.title_color)
        }

        time.typeface = textStyle
        // startAt is formatted with the device's locale time format, matching the width chosen in
        // init.
        time.text = DateFormat.getTimeFormat(time.context).format(item.startAt)
        time.setTextColor(textColor)

        title.typeface = textStyle
        title.setTextColor(textColor)

        title.text = item.name
        // Only CATCHUP and FUTURE_WITH_REMINDER get an end icon; other types pass null. The icon
        // tint is always the primary text colour, not the row's textColor.
        title.setDrawablesResWithColor(
            end = when (item.type) {
                EventType.CATCHUP -> R.drawable.ic_catchup
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_off
                else -> null
            },
            textColors = ColorStateList.valueOf(
                ContextCompat.getColor(
                    title.context,
                    com.talnemex.smartphone.R.color.primary_text_color)))
    }
}
