/*
 * Represents a segment of one of three fixed kinds, holding a list of items. The companion
 * factories set the kind, and the kind alone gives the segment its id and its localized title. The
 * `hasMoreItems` flag compares the item count with a caller-supplied threshold.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R

data class ShortSegmentItem(
        val type: ShortSegmentItem.Type,
        override val items: List<Any?>,
        val minSizeToExpand: Int
) : SegmentItem {

    enum class Type(val key: String) {
        FAVORITE_CHANNELS("favorite_channels"),
        FAVORITE_MOVIES("favorite_movies"),
        CONTINUE_WATCHING("continue_watching")
    }

    companion object {
        fun favoriteChannels(items: List<Any?>, minSizeToExpand: Int) = ShortSegmentItem(Type.FAVORITE_CHANNELS, items, minSizeToExpand)
        fun favoriteMovies(items: List<Any?>, minSizeToExpand: Int) = ShortSegmentItem(Type.FAVORITE_MOVIES, items, minSizeToExpand)
        fun continueWatching(items: List<Any?>, minSizeToExpand: Int) = ShortSegmentItem(Type.CONTINUE_WATCHING, items, minSizeToExpand)
    }

    /**
     * The id is the kind's key, so any two segments of the same kind share an id whatever their
     * items are.
     */
    override val id = type.key

    /**
     * The title is read from the application's string resources once, at construction, so
     * `TvApplication.instance` must already be set before any segment is built.
     */
    override val name = with(TvApplication.instance) {
        getString(
                when (type) {
                    ShortSegmentItem.Type.FAVORITE_CHANNELS -> R.string.my_channels
                    ShortSegmentItem.Type.FAVORITE_MOVIES -> R.string.watch_later
                    ShortSegmentItem.Type.CONTINUE_WATCHING -> R.string.continue_watching
                }
        )
    }

    /**
     * The flag is true once the count reaches the threshold: with `minSizeToExpand` 5, five items
     * give true and four give false, and a threshold of 0 or less always gives true.
     */
    override val hasMoreItems = items.size >= minSizeToExpand
}
