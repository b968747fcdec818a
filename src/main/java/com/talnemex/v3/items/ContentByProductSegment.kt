package com.talnemex.v3.items

/** One kind of content a product gives access to, as a row; its "more" opens the product's list. */
data class ContentByProductSegment(
    val type: Type,
    val product: NamedItem,
    override val items: List<Any?>,
    override val hasMoreItems: Boolean
) : SegmentItem {
    enum class Type { CHANNELS, MOVIES, SERIES }

    override val id: String get() = "${product.id}_${type.name}"
    override val name: String get() = product.name
}
