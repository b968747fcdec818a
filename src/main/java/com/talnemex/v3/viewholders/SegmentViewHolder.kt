/*
 * Shows a titled segment of items through a SegmentHolder, plus a "more" button that hands the
 * bound item to onMoreClick. By default it uses a horizontal adapter built from the router, but a
 * caller can supply its own.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.holders.SegmentHolder
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.navigation.Router

class SegmentViewHolder<T : SegmentItem>(
    itemView: View,
    router: Router,
    adapter: DiffAdapter = DiffAdapterUtils.createHorizontalAdapter(router),
    onMoreClick: (T) -> Unit = {}
) : TypedViewHolder<T>(itemView) {
    private val holder = SegmentHolder(itemView, adapter)

    init {
        // The listener is attached once, and it reads item when tapped, so it reports whatever is
        // bound at that moment.
        itemView.findViewById<Button>(R.id.more).setOnClickListener {
            item?.let { onMoreClick(it) }
        }
    }

    override fun bind(item: T) {
        holder.update(item.name, item.items)
        // The button shows when the item says there are more, or when there are over 10 items. For
        // example, 11 items show it, while exactly 10 show it only if hasMoreItems is true.
        itemView.findViewById<Button>(R.id.more).setVisible(item.hasMoreItems || item.items.size > itemsCountThresholdToShowMore)
    }

    companion object {
        private const val itemsCountThresholdToShowMore = 10
    }
}
