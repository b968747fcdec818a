/*
 * Pairs an item with a selected flag and reuses the item's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class ItemWithSelection<T : WithId>(
    val item: T,
    val selected: Boolean
) : WithId {
    override val id: String = item.id
}
