/*
 * Sends focus that enters this row to its first visible, focusable child, both when focus is
 * requested on the layout and when a focus search gathers candidates.
 */
package com.talnemex.androidtv.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.kotlin.extensions.view.visible

class LinearLayoutFocusOnFirstVisible @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The child's requestFocus result is returned even if false; the default search runs only when
     * no child qualifies.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        firstFocusableChildren()?.requestFocus(direction, previouslyFocusedRect)
            ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)

    // While no child holds focus, only the first visible focusable child is offered as a focus target.
    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        // Once a child holds focus, all focusables are offered, so focus moves between children as
        // usual.
        if (focusedChild != null) {
            super.addFocusables(views, direction, focusableMode)
        } else {
            // A null list gets nothing; if no child qualifies, this layout offers no focusables at
            // all.
            views?.let { list ->
                firstFocusableChildren()?.let { list.add(it) }
            }
        }
    }

    /**
     * Children are checked in index order, so the lowest-indexed match wins.
     */
    private fun firstFocusableChildren() = children.firstOrNull { it.visible && it.isFocusable }
}
