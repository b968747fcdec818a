package androidx.recyclerview.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants
import com.talnemex.androidtv.list.core.ListContentFocusabilityHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import java.util.ArrayList

class GridLayoutManagerAndroidTv(
    context: Context,
    spanCount: Int,

    /**
     * Should scroll content to item when it got focus from alternative view (other than by direct
     * DPad navigation). See [ScrollToFocusHelper].
     */
    private val focusScrollHelper: ScrollToFocusHelper
) : GridLayoutManager(context, spanCount), CanHandleRequestFocusInDescendants {

    /**
     * Handles focus inside the list content; exists only while attached to a [RecyclerView].
     */
    private var focusabilityHelper: ListContentFocusabilityHelper? = null

    fun setLastFocusedItemPosition(position: Int) {
        focusabilityHelper?.setLastFocusedItemPosition(position)
    }

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        // Rebuilt on every attach and null after detach, so while detached the focus hooks below
        // return false or null.
        focusabilityHelper = recyclerView?.let {
            ListContentFocusabilityHelper(it)
        }
        super.setRecyclerView(recyclerView)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
        focusabilityHelper?.handleRequestFocusInDescendant() ?: false

    override fun onAddFocusables(recyclerView: RecyclerView, views: ArrayList<View>, direction: Int, focusableMode: Int) =
        focusabilityHelper?.onAddFocusables(views, direction) ?: false

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        return focusabilityHelper?.onInterceptFocusSearch(focused, direction)
    }

    /**
     * Lets [focusScrollHelper] scroll to the child that got focus and always reports
     * the request as handled.
     */
    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        // The last focused position is recorded before the scroll helper runs for the same child.
        focusabilityHelper?.handleRequestChildFocus(getPosition(child))
        focusScrollHelper.handleRequestChildFocus(parent, child, focused)
        return true
    }

    /**
     * Returning null means no fallback view is ever offered when focus search fails.
     */
    override fun onFocusSearchFailed(focused: View, focusDirection: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        return null
    }
}
