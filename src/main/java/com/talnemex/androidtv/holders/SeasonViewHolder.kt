/*
 * Shows one season as a text label with an underline marking the selected one, and reports the
 * season to a callback when the row gains focus, so focus alone, not a click, drives selection.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.items.SelectableItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortSeasonItem

class SeasonViewHolder(itemView: View, val onFocused: (ShortSeasonItem) -> Unit) : TypedViewHolder<SelectableItem<ShortSeasonItem>>(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.text)
    private val underlineView = itemView.findViewById<View>(R.id.underline)

    override fun bind(item: SelectableItem<ShortSeasonItem>) {
        underlineView.setVisible(item.selected)
        textView.text = resources.getString(R.string.season_number, item.item.number)
    }

    init {
        // Fires only on gaining focus, and only once an item has been bound.
        itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) item?.item?.let { onFocused(it) } }
    }
}
