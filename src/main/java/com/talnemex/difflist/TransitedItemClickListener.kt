package com.talnemex.difflist

import android.view.View

/**
 * Item click that also gets the views to share in the transition to the next screen.
 */
interface TransitedItemClickListener<T> {
    fun onClick(item: T, transitedViews: List<View>)
}
