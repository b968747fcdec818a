package com.talnemex.androidtv.list.core

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

class ScrollToFocusHelper(
    val topFocusOffset: Int,
    private val orientation: Orientation
) {
    /**
     * Scrolling happens only when focus moves to a different item position. Focus moving within
     * the same item causes no scroll.
     */
    private var lastHandledFocusedPosition: Int? = null
    /**
     * topFocusOffset selects the mode, where a negative value means centering. This mutable value
     * is the offset applied in offset mode.
     */
    var realTopFocusOffset = topFocusOffset

    fun handleRequestChildFocus(recyclerView: RecyclerView, child: View, focused: View?) {
        val position = recyclerView.getChildAdapterPosition(child)
        val lastPosition = lastHandledFocusedPosition
        if (lastPosition == null || lastPosition != position) {
            if (focused != null) {
                lastHandledFocusedPosition = position
                scrollToViewIfFocusable(recyclerView, child, focused)
            }
        }
    }

    private fun scrollToViewIfFocusable(recyclerView: RecyclerView, view: View, focused: View) {
        val verticalDelta = getVerticalScrollDistanceToFocusOnView(recyclerView, view, focused)
        val horizontalDelta = getHorizontalScrollDistanceToFocusOnView(recyclerView, view)
        if (horizontalDelta != 0 || verticalDelta != 0) {
            recyclerView.smoothScrollBy(horizontalDelta, verticalDelta)
        }
    }

    /**
     * @return The vertical scroll distance to scroll the given child to that it is on top or center of the recycler view
     * or zero if view is already on top/center
     */
    private fun getVerticalScrollDistanceToFocusOnView(parent: RecyclerView, view: View, focused: View): Int {
        if (orientation != Orientation.VERTICAL) return 0
        // The top of the focused descendant inside the item is added, but the item's own height is
        // still used for the bottom.
        val focusedHeightOffset = findChildTopOffset(view, focused)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val childTop = view.top - view.scrollY - params.topMargin + focusedHeightOffset
        val childBottom = childTop + view.height
        return if (topFocusOffset < 0) {
            findScrollDistanceToFocusCenter(childTop, childBottom, parent.height)
        } else {
            findScrollDistanceToFocusOffset(realTopFocusOffset, childTop, childBottom)
        }
    }

    private fun getHorizontalScrollDistanceToFocusOnView(parent: RecyclerView, view: View): Int {
        if (orientation != Orientation.HORIZONTAL) return 0
        val childLeft = view.left - view.scrollX
        val childRight = childLeft + view.width
        return findScrollDistanceToFocusCenter(childLeft, childRight, parent.width)
    }

    /**
     * @return The distance along the axis to scroll the given child to that it is in the center
     * or zero if view is in center
     */
    private fun findScrollDistanceToFocusCenter(childStart: Int, childEnd: Int, viewSize: Int): Int {
        val childSize = childEnd - childStart
        // For example, viewSize 1000 and child 600..800 gives padding 400 and scroll 200, which
        // moves the child to 400..600. Child 200..400 gives -200.
        val containerPadding = (viewSize - childSize) / 2
        val scrollToStart = childStart - containerPadding
        val startBound = Math.min(0, scrollToStart)
        val scrollToEnd = childEnd - containerPadding
        val endBound = Math.max(0, scrollToEnd)
        return if (startBound == 0) Math.min(scrollToStart, endBound) else startBound
    }

    /**
     * @return The distance along the axis to scroll the given child to that it has offset in the
     * container or zero if view has that offset
     */
    private fun findScrollDistanceToFocusOffset(offset: Int, childStart: Int, childEnd: Int): Int {
        // For example, offset 100 and child top 300 gives 200, which places the child top at 100.
        val scrollToStart = childStart - offset
        val startBound = Math.min(0, scrollToStart)
        val scrollToEnd = childEnd - offset
        val endBound = Math.max(0, scrollToEnd)
        return if (startBound == 0) Math.min(scrollToStart, endBound) else startBound
    }

    enum class Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Find child top offset in the parent view
     *
     * @param parentView Parent view to find focused view offset in.
     * @param child Child inside parent view to find offset to
     *
     * @return Child top offset
     */
    private fun findChildTopOffset(parentView: View, child: View?): Int {
        var currentChild = child
        var offset = 0
        // Sums tops up to, but excluding, parentView. If child is not inside it, the sum runs to
        // the first non-View parent.
        while (parentView != currentChild && currentChild != null) {
            offset += currentChild.top
            currentChild = currentChild.parent as? View
        }
        return offset
    }

    companion object {
        /**
         * -1 selects centering.
         */
        fun vertical() =
            ScrollToFocusHelper(-1, Orientation.VERTICAL)

        fun vertical(focusOffset: Int) =
            ScrollToFocusHelper(focusOffset, orientation = Orientation.VERTICAL)

        /**
         * Horizontal scrolling always centers, so this offset is not used.
         */
        fun horizontal() =
            ScrollToFocusHelper(0, Orientation.HORIZONTAL)
    }
}
