/*
 * Steers focus into and within a RecyclerView. It remembers the last focused adapter position,
 * which setLastFocusedItemPosition or handleRequestChildFocus report, and focuses that position
 * again when focus comes back into the list. While the list lacks focus, onAddFocusables offers a
 * single entry view. On a forward or backward entry it can store the direction, so the next
 * handleRequestFocusInDescendant jumps to the first or last item. onInterceptFocusSearch rejects
 * forward or backward moves that go back past the remembered position, and it can keep focus where
 * it is rather than letting it leave.
 */
package com.talnemex.androidtv.list.core

import androidx.recyclerview.widget.RecyclerView
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.kotlin.extensions.view.findDirectChild

class ListContentFocusabilityHelper(
    private val recyclerView: RecyclerView,
    private val scrollToStartOrEndWhenGotFocusFromTouchwheel: Boolean = false,
    private val blockTouchwheelOutside: Boolean = true
) {
    /**
     * Adapter position, null until one is reported; while null, entry uses the first child that
     * holds a focusable view.
     */
    private var lastFocusedPosition: Int? = null
    /**
     * Set by onAddFocusables and cleared by the next handleRequestFocusInDescendant, so it affects
     * only one entry.
     */
    private var overrideNextVerticalDescendantFocusabilityDirection: Int? = null

    fun setLastFocusedItemPosition(position: Int) {
        lastFocusedPosition = position
    }

    /**
     * The || short-circuits, so the last-focused path runs only when no touchwheel entry was
     * pending.
     */
    fun handleRequestFocusInDescendant() =
        handleDescendantFocusForPendingTouchwheel() || handleDescendantFocusForLastFocusedItem()

    private fun handleDescendantFocusForLastFocusedItem(): Boolean {
        val lastPosition = lastFocusedPosition
        val layoutManager = recyclerView.layoutManager!!
        val itemCount = layoutManager.itemCount
        val viewForFocus = findViewForDescendantFocus(lastPosition)
        // When the position is in range but its view is not laid out, this scrolls there and posts
        // the focus request. It returns false because focus has not been taken yet.
        if (viewForFocus == null && lastPosition != null && itemCount != 0 && lastPosition in 0 until itemCount) {
            recyclerView.scrollToPosition(lastPosition)
            recyclerView.post {
                val view = findViewForDescendantFocus(lastPosition)
                view?.requestFocus()
            }

            return false
        } else {
            return viewForFocus?.requestFocus() == true
        }
    }

    private fun handleDescendantFocusForPendingTouchwheel(): Boolean {
        val direction = overrideNextVerticalDescendantFocusabilityDirection
        // Cleared before use so that a stale direction cannot steer a later, unrelated focus
        // request.
        overrideNextVerticalDescendantFocusabilityDirection = null

        return if (direction?.isTouchwheelFocusDirection() == true) {
            // FOCUS_FORWARD enters at position 0 and FOCUS_BACKWARD at the last item, which is
            // index 4 when there are 5 items.
            val itemPosition = if (direction == View.FOCUS_FORWARD) 0 else recyclerView.layoutManager!!.itemCount - 1
            val view = scrollToPositionAndGetViewForDescendantFocusIfReady(itemPosition)
            view?.requestFocus()

            // Reports the entry as handled even when the view is not laid out, since the helper
            // below posts a deferred request.
            true
        } else {
            false
        }
    }

    /**
     * Adds exactly one view and returns true only while the list lacks focus; when it already has
     * focus, nothing is added and false is returned.
     */
    fun onAddFocusables(views: ArrayList<View>, direction: Int): Boolean {
        val hasFocus = recyclerView.hasFocus()
        if (!hasFocus) {
            val lastFocusedPosition = lastFocusedPosition
            val itemCount = recyclerView.layoutManager!!.itemCount
            val isNotEmpty = itemCount > 0

            val target = when {
                // The RecyclerView itself is offered so that, when it is asked to focus,
                // handleRequestFocusInDescendant can apply the stored direction.
                direction.isTouchwheelFocusDirection() && isNotEmpty && scrollToStartOrEndWhenGotFocusFromTouchwheel -> {
                    overrideNextVerticalDescendantFocusabilityDirection = direction
                    recyclerView
                }

                lastFocusedPosition == null -> {
                    recyclerView.findFirstChildWithFocusableChild()
                }

                else -> {
                    recyclerView.layoutManager!!.findViewByPosition(lastFocusedPosition)
                }
            }

            // Falls back to the RecyclerView when the remembered position has no laid-out view or
            // no child holds a focusable view.
            views.add(target ?: recyclerView)
        }
        return !hasFocus
    }

    fun onInterceptFocusSearch(focused: View?, direction: Int): View? {
        // A valid target inside the list wins. Otherwise forward or backward moves may return the
        // current view, which keeps focus in place, and null means no override.
        return focusSearchInside(focused, direction) ?: blockFocusOutsideIfTouchwheel(focused, direction)
    }

    fun handleRequestChildFocus(position: Int) {
        lastFocusedPosition = position
    }

    private fun focusSearchInside(focused: View?, direction: Int): View? {
        return FocusFinder.getInstance().findNextFocus(recyclerView, focused, direction)
            ?.takeIf { nextFocus -> isValidNextFocus(nextFocus, direction) }
    }

    private fun isValidNextFocus(nextFocus: View, direction: Int) = when (direction) {
        View.FOCUS_BACKWARD -> isValidNextFocusInternal(nextFocus, isForward = false)
        View.FOCUS_FORWARD -> isValidNextFocusInternal(nextFocus, isForward = true)
        else -> true
    }

    private fun isValidNextFocusInternal(nextFocus: View, isForward: Boolean): Boolean {
        val lastFocusedPosition = lastFocusedPosition
        // Forward moves are accepted only to positions at or after the remembered one, and
        // backward moves only at or before it. For example, with position 3 remembered, a forward
        // move to 2 is rejected. A target that is not inside a direct child, or the lack of a
        // remembered position, is also rejected.
        return if (lastFocusedPosition != null) {
            val lastFocused = lastFocusedPosition
            recyclerView.findDirectChild(nextFocus)?.let {
                val position = recyclerView.layoutManager!!.getPosition(it)
                if (isForward) {
                    position >= lastFocused
                } else {
                    position <= lastFocused
                }
            } ?: false
        } else {
            false
        }
    }

    private fun blockFocusOutsideIfTouchwheel(focused: View?, direction: Int) =
        if (direction.isTouchwheelFocusDirection() && blockTouchwheelOutside) focused else null

    private fun findViewForDescendantFocus(lastPosition: Int?): View? {
        return if (lastPosition == null) {
            recyclerView.findFirstChildWithFocusableChild()
                .takeIf { it != recyclerView }
        } else {
            recyclerView.layoutManager!!.findViewByPosition(lastPosition)
        }
    }

    /**
     * First direct child, in child order, whose subtree has any focusable view.
     */
    private fun ViewGroup.findFirstChildWithFocusableChild() =
        children.firstOrNull { it.hasFocusable() }

    private fun scrollToPositionAndGetViewForDescendantFocusIfReady(position: Int): View? {
        recyclerView.scrollToPosition(position)
        return recyclerView.layoutManager!!.findViewByPosition(position)
            .also { view ->
                if (view == null) {
                    // Storing the position also points later entries at it. The post gives the
                    // scroll a chance to lay the item out before the lookup runs again.
                    lastFocusedPosition = position
                    recyclerView.post {
                        val viewToFocus =
                            recyclerView.layoutManager!!.findViewByPosition(lastFocusedPosition ?: 0)
                        viewToFocus?.requestFocus()
                    }
                }
            }
    }

    /**
     * Forward and backward, unlike the arrow directions, count as touchwheel directions.
     */
    private fun Int.isTouchwheelFocusDirection() =
        this == View.FOCUS_BACKWARD || this == View.FOCUS_FORWARD
}
