package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** An item of a choice list and whether it is the chosen one; its id is the item's. */
data class SelectableItem<T>(val item: T, val selected: Boolean) : WithId {
    override val id: String get() = (item as? WithId)?.id ?: item.toString()
}
