/*
 * Keeps its own list of page-change listeners and notifies them directly when
 * smoothScrollToPosition is called with a position inside the adapter's range. The add, remove and
 * clear overrides keep this list in step with the listeners registered on the parent class.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager

import java.util.ArrayList

class RecyclerViewPagerFixed @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : RecyclerViewPager(context, attrs, defStyleAttr) {
    private val listeners = ArrayList<OnPageChangedListener>()

    private fun getItemCount(): Int {
        // With no adapter the count is 0, so no position counts as in range.
        return adapter?.itemCount ?: 0
    }

    override fun smoothScrollToPosition(position: Int) {
        // Read before the scroll starts so listeners get the page shown before the request.
        val oldPosition = currentPosition
        super.smoothScrollToPosition(position)
        // With 5 items, positions 0 to 4 notify listeners, while -1 or 5 do not; notification
        // happens when the scroll is requested.
        if (position in 0 until getItemCount()) {
            listeners.forEach {
                it.OnPageChanged(oldPosition, position)
            }
        }
    }

    override fun addOnPageChangedListener(listener: OnPageChangedListener) {
        listeners.add(listener)
        super.addOnPageChangedListener(listener)
    }

    override fun removeOnPageChangedListener(listener: OnPageChangedListener) {
        listeners.remove(listener)
        super.removeOnPageChangedListener(listener)
    }

    override fun clearOnPageChangedListeners() {
        listeners.clear()
        super.clearOnPageChangedListeners()
    }
}
