package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A titled row of items; hasMoreItems tells whether a "more" link leads to the rest. */
interface SegmentItem : WithId {
    val name: String?
    val items: List<Any?>
    val hasMoreItems: Boolean
}
