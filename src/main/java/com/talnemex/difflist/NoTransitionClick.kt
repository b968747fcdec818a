package com.talnemex.difflist

import android.view.View

/**
 * A click that shares no views: the transited views are dropped.
 */
class NoTransitionClick<T>(private val clicked: (T) -> Unit) : TransitedItemClickListener<T> {
    override fun onClick(item: T, transitedViews: List<View>) = clicked(item)
}
