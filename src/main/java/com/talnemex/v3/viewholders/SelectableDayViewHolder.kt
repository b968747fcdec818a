/*
 * Binds one selectable day tab, where the row view itself is the TextView. The title is either the
 * "today" string or the day of week and day of month. It is passed with the selected flag through
 * DailyEventsOnTabSelectedListener.updateTitle. The text colour switches between the accent and
 * primary colour lists depending on selection.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.widgets.DailyEventsOnTabSelectedListener

class SelectableDayViewHolder(
    itemView: View,
    onItemClick: (ItemWithSelection<Day>) -> Unit
) : TypedViewHolder<ItemWithSelection<Day>>(itemView, onItemClick) {

    /**
     * The cast requires the layout root to be a TextView, and any other view throws
     * ClassCastException at construction.
     */
    private val textView = itemView as TextView

    override fun bind(item: ItemWithSelection<Day>) {
        textView.text = DailyEventsOnTabSelectedListener.updateTitle(
            getDayTitle(item.item),
            item.selected
        )
        textView.setTextColor(
            ContextCompat.getColorStateList(
                itemView.context,
                if (item.selected) R.color.default_accent_text_color else R.color.primary_text_color
            )
        )
    }

    /**
     * Today gets the localized string, while other days are formatted from middleOfTheDay.
     */
    private fun getDayTitle(day: Day) = if (day.today) {
        resources.getString(R.string.today)
    } else {
        UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
    }
}
