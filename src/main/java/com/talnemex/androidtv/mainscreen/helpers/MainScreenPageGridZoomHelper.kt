/*
 * Shrinks a RecyclerView as a side menu slides in, and enlarges its height and paddings so the
 * shrunken list still reaches the bottom. Each offset change is stored, the layout is re-prepared
 * only when the maximum offset changes, and then the view is rescaled. A one-time global layout
 * callback replays the stored values. Preparing rewrites realTopFocusOffset on the shared
 * ScrollToFocusHelper, which the pivot and later paddings read back.
 */
package com.talnemex.androidtv.mainscreen.helpers

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.utils.DisplayUtils

class MainScreenPageGridZoomHelper(
        private val recyclerView: RecyclerView,
        private val scrollToFocusHelper: ScrollToFocusHelper
) : CanHandleMenuOffsetChange {
    private var lastMenuOffset = 0f
    private var lastMaxMenuOffset = 0f

    private var lastPreparedMaxMenuOffset = 0f

    private val context: Context = recyclerView.context.applicationContext

    private val screenWidth = DisplayUtils.getDisplaySize(context).x
    private val screenHeight = DisplayUtils.getDisplaySize(context).y
    private val topFocusOffset: Int get() = scrollToFocusHelper.realTopFocusOffset

    init {
        recyclerView.setSomePaddings(top = 0, bottom = screenHeight - topFocusOffset)
        recyclerView.runOnceWhenGlobalLayoutChanged {
            handleMenuOffsetChange(lastMenuOffset, lastMaxMenuOffset)
        }
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        lastMenuOffset = offset
        lastMaxMenuOffset = maxMenuOffset
        // lastPreparedMaxMenuOffset starts at 0, so calls with a maximum offset of 0 only rescale.
        if (lastPreparedMaxMenuOffset != maxMenuOffset) { prepareRecyclerViewForMenuOffset(recyclerView, maxMenuOffset) }
        updateRecyclerViewScale(offset)
    }

    private fun prepareRecyclerViewForMenuOffset(recyclerView: RecyclerView, maxMenuOffset: Float) {
        lastPreparedMaxMenuOffset = maxMenuOffset

        // Example: with screenWidth 1920 and maxMenuOffset 480 the factor is 1920 / 1440 ≈ 1.33. A
        // screenHeight of 1080 then gives a height of 1440. A topFocusOffset of 300 gives 400, so
        // topOffset is 100 and the top margin is -100.
        val menuOffsetCompensate = screenWidth / (screenWidth - maxMenuOffset)
        val additionalTopMargin = (menuOffsetCompensate * screenHeight).toInt()

        val additionalTopOffset = (menuOffsetCompensate * topFocusOffset).toInt()
        val topOffset = additionalTopOffset - topFocusOffset
        scrollToFocusHelper.realTopFocusOffset = additionalTopOffset

        (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            height = additionalTopMargin
            topMargin = -topOffset
        }

        // topFocusOffset already returns the value stored above, so in the example the bottom
        // padding is 1440 - 400 = 1040.
        recyclerView.setSomePaddings(top = topOffset, bottom = additionalTopMargin - topFocusOffset)
    }

    private fun updateRecyclerViewScale(menuOffset: Float) {
        recyclerView.run {
            val scale = (screenWidth - menuOffset) / screenWidth
            scaleX = scale.toFloat()
            scaleY = scale.toFloat()
            // An offset of 240 on a 1920 width gives a scale of 0.875. The pivot keeps the start
            // edge and the focus line in place.
            pivotX = if (isRtl) screenWidth.toFloat() else 0f
            pivotY = topFocusOffset.toFloat()
        }
    }
}
