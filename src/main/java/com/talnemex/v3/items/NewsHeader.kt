package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** The title line above a news collection's items; hasMore shows its "more" button. */
data class NewsHeader(val collection: ShortCollectionItem, val hasMore: Boolean) : WithId {
    override val id: String get() = "news_header_${collection.id}"
}
