/*
 * Creates a SegmentViewHolder for CollectionWithItems from a View and the parent's router; the
 * trailing lambda forwards each item to a callback built once per holder from this creator.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class SegmentCollectionCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> SegmentViewHolder<CollectionWithItems> {
    override fun invoke(receiver: Unit, it: View): SegmentViewHolder<CollectionWithItems> {
        val callback = segmentCollectionCallback(this)
        // The third constructor argument keeps its default value
        return SegmentViewHolder<CollectionWithItems>(
            it,
            parent.router
        ) { item -> callback(item) }
    }
}
