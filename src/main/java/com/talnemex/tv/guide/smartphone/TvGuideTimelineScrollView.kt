/*
 * Horizontal scroller for the TV guide timeline that reports only scroll movement caused by the
 * user's finger and signals whether the user is still touching it. Touch events set the touched
 * flag, and onScrollChanged reports offsets only while that flag is set. The offset is measured
 * from the start edge, so it is mirrored in right-to-left layouts, and smoothScrollToOffset
 * applies the same mirror to go back to a position. Once laid out, the view pads both sides by
 * half its width, which lets both ends of the content reach the middle of the view.
 */
package com.talnemex.tv.guide.smartphone

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.setSomePaddings

class TvGuideTimelineScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {
    private var timelinePadding: Int = 0
    private var scrollOffsetListener: (Int) -> Unit = {}
    private var scrollIdleListener: (Boolean) -> Unit = {}
    private var touched: Boolean = false
    /**
     * Width of the first child, which is the scrolled content; 0 before a child is added.
     */
    private val fullWidth: Int
        get() = getChildAt(0)?.width ?: 0

    init {
        runOnceWhenGlobalLayoutChanged {
            // Waits for the first layout, because width is still 0 in init; with half-width
            // padding, scroll position 0 puts the content's start at the view's centre.
            timelinePadding = width / 2
            setSomePaddings(left = timelinePadding, right = timelinePadding)
        }
    }

    /**
     * Leaving fling empty means scrolling stops when the finger lifts, so scrolling reported while
     * touched is all of the user-driven movement.
     */
    override fun fling(velocityX: Int) {
        // nothing to do
    }

    fun setOnScrollOffsetChangedByUserListener(listener: (Int) -> Unit) {
        scrollOffsetListener = listener
    }

    fun setOnScrollStateIdleListener(listener: (Boolean) -> Unit) {
        scrollIdleListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (touched) {
            // Mirrors the position in RTL. Example: fullWidth 1000 and l 300 give offset 700.
            val offset = if (isRtl) fullWidth - l else l
            scrollOffsetListener(offset)
        }
    }

    fun smoothScrollToOffset(offset: Int) {
        // Inverse of the mapping in onScrollChanged: offset 700 with fullWidth 1000 scrolls back
        // to 300.
        val position = if (isRtl) fullWidth - offset else offset
        smoothScrollTo(position, 0)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touched = true
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            touched = false
        }
        // Runs on every touch event, including moves, so it reports false during a gesture and
        // true after UP or CANCEL.
        scrollIdleListener(!touched)
        return super.onTouchEvent(ev)
    }
}
