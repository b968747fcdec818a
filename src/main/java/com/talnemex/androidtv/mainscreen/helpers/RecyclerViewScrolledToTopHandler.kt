/*
 * Reports to a callback whether a RecyclerView shows its first item near the top. It reports true
 * once at construction and again after every scroll and layout change, so the same value can
 * repeat.
 */
package com.talnemex.androidtv.mainscreen.helpers

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScrolledToTopHandler(private val view: RecyclerView,
                                      private val maxOffset: Int = 0,
                                      private val onScrolledToTopChanged: (scrolledToTop: Boolean) -> Unit) {
    init {
        onScrolledToTopChanged(true)
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrolledToTopChanged(scrolledToTop())
            }
        })
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onScrolledToTopChanged(scrolledToTop()) }
    }


    /**
     * Example: with paddingTop 40 and maxOffset 20, a first child at top 25 counts (-15 >= -20),
     * but one at 15 does not. An empty list is never at top.
     */
    private fun scrolledToTop(): Boolean {
        val child = view.getChildAt(0)
        return child != null
                && view.layoutManager!!.getPosition(child) == 0
                && child.top - view.paddingTop >= -maxOffset
    }

    private val isIdle get() = view.scrollState == RecyclerView.SCROLL_STATE_IDLE
}
