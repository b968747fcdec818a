/*
 * A LinearLayoutManager that passes RecyclerView focus callbacks to a
 * ListContentFocusabilityHelper and, when one is given, to a ScrollToFocusHelper. The focusability
 * helper is created in setRecyclerView while a view is attached and dropped when it is detached.
 * Until then, the focus hooks return false or null. The constructor is private, so the companion
 * factories are the only way to choose orientation, scroll helper and touchwheel flags.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants
import com.talnemex.androidtv.list.core.ListContentFocusabilityHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import java.util.ArrayList

/**
 * Layout manager to support focusing on Android TV
 *
 * @param focusScrollHelper Should scroll content to item when it got focus from alternative view
 * (other than by direct DPad navigation). See [ScrollToFocusHelper]
 */
class LinearLayoutManagerAndroidTv private constructor(
    context: Context,
    orientation: Int = HORIZONTAL,
    private val focusScrollHelper: ScrollToFocusHelper?,
    private val scrollToStartOrEndWhenGotFocusFromTouchwheel: Boolean = true,
    private val blockTouchwheelOutside: Boolean = false
) : LinearLayoutManager(context, orientation, false), CanHandleRequestFocusInDescendants {

    /**
     * Handles focus inside the list content; exists only while attached to a [RecyclerView].
     */
    private var focusabilityHelper: ListContentFocusabilityHelper? = null

    /**
     * A new helper is built on every attach, so a last-focused position from an earlier
     * RecyclerView is not carried over, and passing null clears it.
     */
    override fun setRecyclerView(recyclerView: RecyclerView?) {
        focusabilityHelper = recyclerView?.let {
            ListContentFocusabilityHelper(it, scrollToStartOrEndWhenGotFocusFromTouchwheel, blockTouchwheelOutside)
        }
        super.setRecyclerView(recyclerView)
    }

    /**
     * Has no effect while detached, because the helper is null then.
     */
    fun resetLastFocus(toPosition: Int = 0) {
        focusabilityHelper?.setLastFocusedItemPosition(toPosition)
    }

    /**
     * False when detached, so the request counts as not handled.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
        focusabilityHelper?.handleRequestFocusInDescendant() ?: false

    override fun onAddFocusables(recyclerView: RecyclerView, views: ArrayList<View>, direction: Int, focusableMode: Int) =
        focusabilityHelper?.onAddFocusables(views, direction) ?: false

    /**
     * Null means the search is not intercepted and RecyclerView's own search continues.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        return focusabilityHelper?.onInterceptFocusSearch(focused, direction)
    }

    /**
     * When [focusScrollHelper] is set, it scrolls to the child that got focus and the request
     * is reported as handled; otherwise the default behaviour applies.
     */
    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        // The focusability helper records the child's adapter position before the scroll helper
        // moves the list.
        focusabilityHelper?.handleRequestChildFocus(getPosition(child))
        focusScrollHelper?.handleRequestChildFocus(parent, child, focused)
        // Reports the request as handled whenever a scroll helper exists; only
        // horizontalBannersLoop passes none, so that layout gets the default handling.
        return focusScrollHelper != null || super.onRequestChildFocus(parent, state, child, focused)
    }

    /**
     * Never supplies a view when focus search runs past the laid-out items.
     */
    override fun onFocusSearchFailed(focused: View, focusDirection: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        return null
    }

    companion object {
        /**
         * The focusOffset is passed to the vertical scroll helper, and scrolling to the ends on
         * touchwheel focus is turned off.
         */
        fun vertical(context: Context, focusOffset: Int, blockTouchwheelOutside: Boolean = false): LinearLayoutManagerAndroidTv {
            return LinearLayoutManagerAndroidTv(context, VERTICAL, ScrollToFocusHelper.vertical(focusOffset), false, blockTouchwheelOutside)
        }

        fun verticalFocusCenter(context: Context, blockTouchwheelOutside: Boolean = false): LinearLayoutManagerAndroidTv {
            // The Boolean second argument selects the overload below, not the Int one above, and
            // gives it a default vertical scroll helper.
            return LinearLayoutManagerAndroidTv.vertical(context, blockTouchwheelOutside, ScrollToFocusHelper.vertical())
        }

        fun vertical(context: Context,
                         blockTouchwheelOutside: Boolean = false,
                         focusScrollHelper: ScrollToFocusHelper = ScrollToFocusHelper.vertical()
        ): LinearLayoutManagerAndroidTv {
            return LinearLayoutManagerAndroidTv(context, VERTICAL, focusScrollHelper, false, blockTouchwheelOutside)
        }

        /**
         * The only factory that scrolls to the start or end when focus arrives from the
         * touchwheel.
         */
        fun horizontal(context: Context, blockTouchwheelOutside: Boolean = false): LinearLayoutManagerAndroidTv {
            return LinearLayoutManagerAndroidTv(context, HORIZONTAL, ScrollToFocusHelper.horizontal(), true, blockTouchwheelOutside)
        }

        /**
         * With no scroll helper, the touchwheel blocking flag keeps its default of false.
         */
        fun horizontalBannersLoop(context: Context): LinearLayoutManagerAndroidTv {
            return LinearLayoutManagerAndroidTv(context, HORIZONTAL, null, false)
        }
    }
}
