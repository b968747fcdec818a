/*
 * Creates a SegmentViewHolder for ShortSegmentItem from a View and the parent's router; the
 * callback is built once per holder, and the trailing lambda passes each item to it.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class ShortSegmentCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> SegmentViewHolder<ShortSegmentItem> {
    override fun invoke(
        receiver: Unit,
        it: View
    ): SegmentViewHolder<ShortSegmentItem> {
        val callback = shortSegmentCallback(this)
        // The third constructor argument keeps its default value
        return SegmentViewHolder<ShortSegmentItem>(
            it,
            parent.router
        ) { item -> callback(item) }
    }
}
