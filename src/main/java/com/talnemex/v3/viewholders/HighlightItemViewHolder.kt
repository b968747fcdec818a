/*
 * Binds a match highlight card with a preview image, title, match name and a date line, and passes
 * the click callback to the base holder. The date view's catchup icon is set once when the holder
 * is created, so each bind changes only the date text.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.widgets.BaseImageView

class HighlightItemViewHolder(
        itemView: View,
        onItemClick: (MatchHighlightItem) -> Unit
) : TypedViewHolder<MatchHighlightItem>(itemView, onItemClick) {

    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val match = itemView.findViewById<TextView>(R.id.match)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
        date.setDrawablesResWithColor(R.drawable.ic_catchup, textColors = date.textColors)
    }

    override fun bind(item: MatchHighlightItem) {
        preview.setImageEntity(item.preview)
        name.text = item.title
        match.text = item.matchName
        // With no start time the text is set to null, which clears a date left over from an item
        // this recycled row showed before.
        date.text = item.matchStartAt?.let { resources.getString(R.string.from_date, UiDateHelper.getDayOfMonth(it)) }
    }
}
