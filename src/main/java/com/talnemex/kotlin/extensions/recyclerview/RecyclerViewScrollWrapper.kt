/*
 * Reduces scroll events to changes in the first position, the attached child count or the item
 * count, and reports them together with the grid span count. It keeps the last reported values
 * between calls, so each instance tracks one RecyclerView.
 */
package com.talnemex.kotlin.extensions.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class RecyclerViewScrollWrapper(
    private val callback: RecyclerViewScrollWrapper.OnScrollListener
) : RecyclerView.OnScrollListener() {

    /**
     * Because these start at zero, the first event with an attached child always reports, since
     * its child count is at least one.
     */
    private var lastFirstVisibleIndex = 0
    private var lastVisibleCount = 0
    private var lastTotalCount = 0

    internal interface OnScrollListener {
        fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val lm = recyclerView.layoutManager ?: return
        val totalCount = lm.itemCount
        val visibleCount = lm.childCount
        val itemView = lm.getChildAt(0) ?: return
        val firstVisibleIndex = lm.getPosition(itemView)

        // Notify only when the visible range or the item count has changed
        if (lastVisibleCount != visibleCount || lastFirstVisibleIndex != firstVisibleIndex || lastTotalCount != totalCount) {
            lastVisibleCount = visibleCount
            lastFirstVisibleIndex = firstVisibleIndex
            lastTotalCount = totalCount

            // Non-grid managers report a span count of 1, so each item counts as one row.
            callback.onScroll((lm as? GridLayoutManager)?.spanCount ?: 1, totalCount, firstVisibleIndex, visibleCount)
        }
    }
}
