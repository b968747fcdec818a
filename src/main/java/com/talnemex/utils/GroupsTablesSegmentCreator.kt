/*
 * Creates a SegmentViewHolder for GroupsTablesSegmentItem from a View and the parent's router,
 * with a trailing lambda that forwards each item to a callback built once per holder from this
 * creator.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class GroupsTablesSegmentCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> SegmentViewHolder<GroupsTablesSegmentItem> {
    override fun invoke(receiver: Unit, it: View): SegmentViewHolder<GroupsTablesSegmentItem> {
        val callback = groupsTablesCallback(this)
        // The third constructor argument keeps its default value
        return SegmentViewHolder<GroupsTablesSegmentItem>(
            it,
            parent.router
        ) { item -> callback(item) }
    }
}
