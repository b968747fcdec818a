package com.talnemex.v3.items

/** A collection row whose first item is shown as a banner above the others. */
data class CollectionWithItemsAndBanner(
    val collection: ShortCollectionItem,
    override val items: List<Any?>,
    override val hasMoreItems: Boolean,
    val banner: CollectionBanner
) : SegmentItem {
    override val id: String get() = collection.id
    override val name: String get() = collection.name
}
