/*
 * Scales a set of views and forwards each menu offset to nested handlers, so several parts of a
 * page shrink together. Each view is scaled in place and then translated so that its center lands
 * where scaling about the screen's left edge and vertical middle would put it. A layout listener
 * on every view replays the last offsets, which keeps the translation correct after the view
 * moves.
 */
package com.talnemex.androidtv.mainscreen.helpers

import android.content.Context
import android.view.View
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl
import com.talnemex.utils.DisplayUtils

class MainScreenPageZoomHelper(
        context: Context,
        private val viewsToZoom: List<View> = emptyList(),
        private val nestedHandlers: List<CanHandleMenuOffsetChange>
) : CanHandleMenuOffsetChange {

    private val screenWidth = DisplayUtils.getDisplaySize(context.applicationContext).x
    private val screenHeight = DisplayUtils.getDisplaySize(context.applicationContext).y

    private var lastScale = 1f
    private var lastOffset = 0f
    private var lastMaxMenuOffset = 0f

    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        handleMenuOffsetChange(lastOffset, lastMaxMenuOffset)
    }

    init {
        viewsToZoom.forEach { it.addOnLayoutChangeListener(layoutListener) }
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        lastOffset = offset
        lastMaxMenuOffset = maxMenuOffset
        lastScale = (screenWidth - offset) / screenWidth

        viewsToZoom.forEach {
            scaleView(it)
        }
        nestedHandlers.forEach { it.handleMenuOffsetChange(offset, maxMenuOffset) }
    }

    private fun scaleView(view: View) {
        // calculate view center by data from OnLayoutChangeListener as view.getX() can be not valid yet
        val viewCenterX = view.left + (view.right - view.left) / 2f
        // Example at scale 0.75 (offset 480 on a 1920 width) with screenHeight 1080. Left 100 and
        // right 500 give center 300, scaled to 225, so translationX is -75. Top 0 and bottom 200
        // give centerY -440, scaled to -330, so translationY is 110.
        val viewCenterY = view.top + (view.bottom - view.top) / 2f - screenHeight / 2

        val scaledCenterX = viewCenterX * lastScale
        val scaledCenterY = viewCenterY * lastScale

        view.setTranslationXAndMirrorForRtl(scaledCenterX - viewCenterX)
        view.translationY = scaledCenterY - viewCenterY
        view.scaleX = lastScale
        view.scaleY = lastScale
    }
}
