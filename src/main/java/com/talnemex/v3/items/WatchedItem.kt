/*
 * Represents watched content as a movie or an episode, each with an id and a progress percentage,
 * built from watch-history entries.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

sealed class WatchedItem : WithId {
    abstract override val id: String
    abstract val progressPercents: Int

    data class Movie(override val id: String, val item: ShortMoviePreviewItem, override val progressPercents: Int) : WatchedItem()
    data class Episode(override val id: String, val item: ShortEpisodeItem, override val progressPercents: Int) : WatchedItem()

    companion object {
        /**
         * Maps each history variant to the matching subtype, copying its id, item and progress
         * unchanged.
         */
        fun fromHistory(item: WatchHistoryItem) =
            when (item) {
                is WatchHistoryItem.Movie -> Movie(item.id, item.item, item.progressPercents)
                is WatchHistoryItem.Episode -> Episode(item.id, item.item, item.progressPercents)
            }
    }
}
