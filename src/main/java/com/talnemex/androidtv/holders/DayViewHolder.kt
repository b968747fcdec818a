/*
 * Binds one selectable day cell: an underline marks the selected day. For today the day number is
 * replaced by the today string and the weekday is set INVISIBLE, which keeps its space so the cell
 * layout does not shift. Focusing the cell reports the bound Day through onFocused.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.items.SelectableItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.Day

class DayViewHolder(itemView: View,
                    val onFocused: (Day) -> Unit
) : TypedViewHolder<SelectableItem<Day>>(itemView) {
    private val dayOfMonth: TextView = itemView.findViewById(R.id.dayOfMonth)
    private val dayOfWeek: TextView = itemView.findViewById(R.id.dayOfWeek)
    private val underlineView: View = itemView.findViewById(R.id.underline)

    init {
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // item is null-checked, so focus arriving before any bind reports nothing.
                item?.item?.let {
                    onFocused(it)
                }
            }
        }
    }

    override fun bind(item: SelectableItem<Day>) {
        underlineView.visible = item.selected
        if (item.item.today) {
            dayOfMonth.setText(R.string.today)
            dayOfWeek.visibility = View.INVISIBLE
        } else {
            dayOfMonth.text = UiDateHelper.getDayOfMonth(item.item.middleOfTheDay)
            dayOfWeek.visibility = View.VISIBLE
            dayOfWeek.text = UiDateHelper.getDayOfWeek(item.item.middleOfTheDay)
        }
    }
}
