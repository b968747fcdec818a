/*
 * Turns a match or a highlight into a large banner. fromAnything copies the image, title, source
 * and date from either kind and wraps the original in Item, so the banner can still open it. Any
 * other value gives null.
 */
package com.talnemex.v3.items

import java.io.Serializable
import java.util.Date

/** The first item of a collection shown large: a match or one of its highlights. */
data class CollectionBanner(
    val image: Image?,
    val title: String,
    val source: String?,
    val date: Date?,
    val hasCatchup: Boolean,
    val item: Item
) : Serializable {

    /**
     * Sealed, so a when over the banner's item needs only the Match and Highlight cases. Both are
     * Serializable like the banner that holds them.
     */
    sealed class Item : Serializable {
        data class Match(val item: MatchInfoItem) : Item()
        data class Highlight(val item: MatchHighlightItem) : Item()
    }

    companion object {
        /** Null for anything that cannot be a banner. */
        fun fromAnything(item: Any?): CollectionBanner? = when (item) {
            is MatchInfoItem -> CollectionBanner(
                image = item.banner ?: item.event?.preview,
                title = item.title,
                source = item.event?.channelName,
                date = item.startAt,
                hasCatchup = item.event?.type == EventType.CATCHUP,
                item = Item.Match(item)
            )
            is MatchHighlightItem -> CollectionBanner(
                image = item.preview,
                title = item.title,
                source = item.matchName,
                date = item.matchStartAt,
                hasCatchup = false,
                item = Item.Highlight(item)
            )
            else -> null
        }
    }
}
