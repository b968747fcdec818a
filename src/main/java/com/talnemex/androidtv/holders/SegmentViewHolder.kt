/*
 * Shows one segment as a titled horizontal row backed by its own DiffAdapter, and appends a "more"
 * entry when the segment reports further items. The constructor sets up the inner list with the
 * given recycled view pool, a horizontal TV layout manager and end spacing. Each bind compares the
 * segment id with the last bound one. On a change it resets focus and detaches the adapter, then
 * feeds the new items and attaches the adapter again.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.utils.adapter.HorizontalListAdapterCreator
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.navigation.Router

class SegmentViewHolder<T : SegmentItem>(
    itemView: View,
    router: Router,
    recyclerViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
    private val adapter: DiffAdapter = HorizontalListAdapterCreator.createAdapter(router),
    private val onMoreClick: (T) -> Unit
) : TypedViewHolder<T>(itemView) {

    private val list: ExtendedRecyclerView = itemView.findViewById(R.id.list)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val layoutManager = LinearLayoutManagerAndroidTv.horizontal(list.context)
    /**
     * Id of the segment bound last; it is null until the first bind, so the first bind always
     * counts as a change.
     */
    private var lastId: String? = null

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.setRecycledViewPool(recyclerViewPool)
        list.layoutManager = layoutManager
        list.addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
    }

    override fun bind(item: T) {
        // The holder has been recycled for another segment, so remembered focus and the attached
        // adapter are dropped. Rebinding the same id keeps both.
        if (lastId != item.id) {
            layoutManager.resetLastFocus()
            list.adapter = null
        }
        lastId = item.id
        title.text = item.name
        adapter.showItems(
            if (item.hasMoreItems) {
                // The trailing MoreItem carries the segment id and calls onMoreClick with this
                // segment.
                item.items + MoreItem(item.id) { onMoreClick(item) }
            } else {
                item.items
            }
        )
        // Reattaches only after the detach above or on the first bind, so rebinding the same
        // segment does not reset the list.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }
}
