/*
 * After a page of watch progress arrives, the short movies and short episodes it points to are
 * fetched in two parallel requests, and each progress is mapped through WatchHistoryItemMapper
 * with one id lookup over both.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.WatchHistoryItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single

/** One page of the watch history, each progress with its movie or episode; other resources are dropped. */
class GetWatchHistoryInteractor : GetChunkInteractor<PaginationParams, WatchHistoryItem> {
    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchHistoryItem>> =
        ApiUser().getWatchHistory(params).flatMap { chunk ->
            val resources = chunk.items.map { it.resource }
            // Resources are split by their type string. The two results merge into one map keyed
            // by id, so if a movie and an episode share an id, the episode wins.
            Single.zip(
                Api().getAllShortMoviesByIds(resources.filter { it.type == "movie" }.map { it.id }),
                Api().getAllShortEpisodesByIds(resources.filter { it.type == "episode" }.map { it.id })
            ) { movies, episodes ->
                chunk.mapItems(WatchHistoryItemMapper(movies.associateBy { it.id } + episodes.associateBy { it.id }))
            }
        }
}
