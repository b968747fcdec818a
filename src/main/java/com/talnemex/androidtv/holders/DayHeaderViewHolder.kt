/*
 * Binds a Day into a TextView header: today shows the localized today string, and any other day
 * formats middleOfTheDay with the fixed day, full month name and year pattern.
 */
package com.talnemex.androidtv.holders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.Day

class DayHeaderViewHolder(itemView: View) : TypedViewHolder<Day>(itemView) {
    private val textView = itemView as TextView

    override fun bind(item: Day) {
        textView.text = if (item.today) resources.getString(R.string.today) else DateFormat.format(format, item.middleOfTheDay).toString()
    }

    companion object {
        private const val format = "d MMMM yyyy"
    }
}
