/*
 * Lets the installed layout manager decide where focus lands when this looping pager is asked to
 * focus one of its descendants, falling back to the pager's own behaviour otherwise.
 */
package com.talnemex.androidtv.widget

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager
import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants

class ExtendedLoopRecyclerViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoopRecyclerViewPager(context, attrs, defStyleAttr) {

    private var canHandleRequestFocusInDescendants: CanHandleRequestFocusInDescendants? = null

    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        // The cast is redone on every call, so swapping in a manager without the interface clears
        // the delegate instead of keeping the old one.
        canHandleRequestFocusInDescendants = layout as? CanHandleRequestFocusInDescendants
        super.setLayoutManager(layout)
    }

    /**
     * The delegate's boolean is returned as is, false included; only a missing delegate reaches
     * super.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        canHandleRequestFocusInDescendants?.onRequestFocusInDescendants(direction, previouslyFocusedRect)
            ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
}
