/*
 * Hands the choice of which descendant gets focus to the layout manager whenever the manager
 * supports it.
 */
package com.talnemex.androidtv.widget

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants

open class ExtendedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var canHandleRequestFocusInDescendants: CanHandleRequestFocusInDescendants? = null

    override fun setLayoutManager(layout: LayoutManager?) {
        // Stored before super runs; a null layout or one lacking the interface leaves the delegate
        // null.
        canHandleRequestFocusInDescendants = layout as? CanHandleRequestFocusInDescendants
        super.setLayoutManager(layout)
    }

    /**
     * With a delegate present, its answer is final even when it is false; the default search runs
     * only without one.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        canHandleRequestFocusInDescendants?.onRequestFocusInDescendants(direction, previouslyFocusedRect)
            ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
}
