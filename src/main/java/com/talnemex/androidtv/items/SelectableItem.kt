/*
 * Wraps an item with a selected flag, and both states share the item's id.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

data class SelectableItem<T : WithId>(val item: T, val selected: Boolean) : WithId {
    override val id: String = item.id
}
