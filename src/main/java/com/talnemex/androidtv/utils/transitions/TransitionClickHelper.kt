/*
 * Handles item clicks by running the supplied onClick on a router that carries the clicked item's
 * transited views as shared-element transitions.
 */
package com.talnemex.androidtv.utils.transitions

import android.view.View
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.v3.navigation.Router

class TransitionClickHelper<T>(
    private val router: Router,
    private val onClick: Router.(item: T) -> Unit
) : TransitedItemClickListener<T> {
    override fun onClick(item: T, transitedViews: List<View>) {
        onClick(router.withSharedElementTransitions(transitedViews), item)
    }
}
