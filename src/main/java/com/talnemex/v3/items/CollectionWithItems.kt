package com.talnemex.v3.items

/** A collection shown as a row with its first loaded items. */
data class CollectionWithItems(
    val collection: ShortCollectionItem,
    override val items: List<Any?>,
    override val hasMoreItems: Boolean
) : SegmentItem {
    override val id: String get() = collection.id
    override val name: String get() = collection.name
}
