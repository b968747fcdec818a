/*
 * Represents a watch-history entry, either a movie or an episode, with id, progress and update
 * time exposed through the sealed parent.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.util.Date

sealed class WatchHistoryItem : WithId {
    /**
     * Abstract, so each subclass supplies the id that WithId requires through its constructor.
     */
    abstract override val id: String
    abstract val progressPercents: Int
    abstract val updatedAt: Date

    data class Movie(
        val item: ShortMoviePreviewItem,
        override val id: String,
        override val progressPercents: Int,
        override val updatedAt: Date
    ) : WatchHistoryItem()

    data class Episode(
        val item: ShortEpisodeItem,
        override val id: String,
        override val progressPercents: Int,
        override val updatedAt: Date
    ) : WatchHistoryItem()
}
