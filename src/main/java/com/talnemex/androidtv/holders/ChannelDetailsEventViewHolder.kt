/*
 * Fills one channel-details card from a ProgramEventItem: its preview image, a timeline between
 * its start and end, a catchup icon, its start time and its name. Focus reports from
 * CardFocusHelper pass the currently bound item to onItemFocused, and the preview is the view
 * returned for transitions.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class ChannelDetailsEventViewHolder(
    itemView: View,
    onItemFocused: (ProgramEventItem) -> Unit,
    transitedItemClickListener: TransitedItemClickListener<in ProgramEventItem>?
) : TypedViewHolder<ProgramEventItem>(itemView, transitedItemClickListener) {

    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val typeIcon: ImageView = itemView.findViewById(R.id.typeIcon)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val progress: TimelineProgressBar = itemView.findViewById(R.id.progress)
    /**
     * The time format follows the device locale and its 12/24-hour setting.
     */
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        CardFocusHelper(itemView) {
            // Reports only on gaining focus, and only once an item has been bound.
            if (it) item?.let { onItemFocused(it) }
        }
        preview.setTransitionKey("preview")
    }

    override fun bind(item: ProgramEventItem) {
        preview.setImageEntity(item.preview)

        // Both bounds are epoch milliseconds taken from the item's dates.
        progress.showTimeline(item.startAt.time, item.endAt.time)

        // Non-catchup types leave the old image untouched, so a recycled holder relies on the
        // visibility line below to hide it.
        when (item.type) {
            EventType.CATCHUP -> R.drawable.ic_catchup
            else -> null
        }?.let {
            typeIcon.setImageResource(it)
        }
        typeIcon.setVisible(item.type.let { it == EventType.CATCHUP })

        time.text = dateFormat.format(item.startAt)
        name.text = item.name
    }

    override fun getTransitedViewList() = listOf(preview)
}
