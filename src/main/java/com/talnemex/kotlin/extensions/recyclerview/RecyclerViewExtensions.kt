/*
 * Attaches scroll callbacks and spacing decorations to a RecyclerView. The end-reached and
 * visible-range listeners go through RecyclerViewScrollWrapper, which reports only when the
 * visible range or the item count changes. The other helpers wrap a plain OnScrollListener or
 * forward to decoration classes.
 */
package com.talnemex.kotlin.extensions.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.talnemex.androidtv.list.GridSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.decorations.LinearEndSpaceDecoration

import kotlin.reflect.KClass

fun RecyclerView.addOnEndReachedListener(linesCountBeforeEnd: Int = 2, onEndReached: () -> Unit) {
    val scrollWrapper = RecyclerViewScrollWrapper(object : RecyclerViewScrollWrapper.OnScrollListener {
        override fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int) {
            // Integer division turns the remaining items into rows. With 100 items, first index
            // 88, 12 visible and 2 spans, (100-88-12)/2 = 0 <= 2, so the callback fires, and it
            // fires again on each reported change while still within the threshold.
            if ((totalCount - firstVisibleIndex - visibleItemsCount) / spanCount <= linesCountBeforeEnd) onEndReached()
        }
    })
    addOnScrollListener(scrollWrapper)
}

fun RecyclerView.addVisibleItemsPositionsListener(listener: (first: Int, visible: Int) -> Unit) {
    val scrollWrapper = RecyclerViewScrollWrapper(object : RecyclerViewScrollWrapper.OnScrollListener {
        override fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int) {
            listener(firstVisibleIndex, visibleItemsCount)
        }
    })
    addOnScrollListener(scrollWrapper)
}

/**
 * Only SimpleItemAnimator subclasses lose the change cross-fade, and any other animator is left as
 * it is.
 */
fun RecyclerView.disableDefaultChangeAnimation() {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

/**
 * Runs on every onScrolled call, which RecyclerView also makes with zero deltas after a layout.
 */
fun RecyclerView.addOnScrollListener(listener: () -> Unit) =
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            listener()
        }
    })

/**
 * newState is one of RecyclerView's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
 * SCROLL_STATE_SETTLING constants.
 */
fun RecyclerView.addScrollStateChangeListener(listener: (Int) -> Unit) =
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            listener(newState)
        }
    })

fun RecyclerView.addGridSpaceDecoration(spaceSize: Int, noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet()) {
    return GridSpaceDecoration.setTo(this, spaceSize, noVerticalSpaceHolders)
}

fun RecyclerView.addEndSpaceDecoration(spaceSize: Int, keepOriginalEndPadding: Boolean = false, noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet()) {
    return LinearEndSpaceDecoration.setTo(this, spaceSize, noSpaceHolders, keepOriginalEndPadding)
}
