/*
 * Shows one program event in a related list, with its preview, its name and its start as a full
 * date with the weekday. A selection overlay marks the selected entry. The click lambda unwraps
 * ItemWithSelection so that onItemClick gets the ProgramEventItem.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView

class RelatedEventViewHolder(
    itemView: View,
    onItemClick: (ProgramEventItem) -> Unit
) : TypedViewHolder<ItemWithSelection<ProgramEventItem>>(itemView, { onItemClick(it.item) }) {

    private val previewView: BaseImageView = itemView.findViewById(R.id.preview)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val dateView: TextView = itemView.findViewById(R.id.date)
    private val selectedOverlay: View = itemView.findViewById(R.id.selectedOverlay)

    override fun bind(item: ItemWithSelection<ProgramEventItem>) {
        // The overlay is set on every bind, both shown and hidden, so a recycled row does not keep
        // the previous item's selection.
        selectedOverlay.setVisible(item.selected)
        val eventItem = item.item
        previewView.setImageEntity(eventItem.preview)
        titleView.text = eventItem.name
        // Only the start date is shown; the end time is not used in this row.
        dateView.text = UiDateHelper.getFullDateWithFullDayOfWeek(eventItem.startAt)
    }
}
