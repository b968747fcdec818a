/*
 * Builds one page of the continue-watching list. For an authorized user it fetches a page of
 * watched references, then loads movie details, episode details and progress for those ids in
 * parallel. It then turns each reference into a movie or episode item. A user who is not
 * authorized gets an empty page without any request being made.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single

class GetContinueWatchingMoviesAndEpisodesInteractor : GetChunkInteractor<PaginationParams, WatchedItem> {
    private val api = Api()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchedItem>> {
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            return ApiUser().getContinueWatching(params)
                    .flatMap { chunk ->

                        val movieIds = chunk.items
                                .filter { it.type == "movie" }
                                .map { it.id }
                        // References are split by their type string, so a reference typed neither
                        // movie nor episode is never looked up and later maps to null.
                        val episodesIds = chunk.items
                                .filter { it.type == "episode" }
                                .map { it.id }

                        // The zip emits only after all three loads succeed, so an error in any one
                        // of them fails the whole page.
                        Single.zip(
                                api.getAllShortMoviesByIds(movieIds),
                                api.getAllShortEpisodesByIds(episodesIds),
                                WatchProgressCache.getOrLoadProgressesWithIds(movieIds + episodesIds)
                        ) { movieDtos, episodeDtos, progressMap ->

                            val itemsMap = movieDtos.associateBy { it.id } + episodeDtos.associateBy { it.id }

                            // Each reference is resolved through its id. A reference whose details
                            // were not returned maps to null.
                            chunk.mapItems {
                                val item = itemsMap[it.id]
                                // With no stored progress for the id, the item gets an empty id
                                // and 0 percent. For example, a missing entry yields id "" and
                                // progressPercents 0.
                                val percent = progressMap[it.id]
                                when (item) {
                                    is ShortVodDto -> WatchedItem.Movie(
                                            id = percent?.progressId ?: "",
                                            item = ShortMoviePreviewItem.fromDto(item),
                                            progressPercents = percent?.percents ?: 0
                                    )
                                    is EpisodeWithShortSeriesAndSeasonDto -> WatchedItem.Episode(
                                            id = percent?.progressId ?: "",
                                            item = ShortEpisodeItem.fromDto(item),
                                            progressPercents = percent?.percents ?: 0
                                    )
                                    else -> null
                                }
                            }
                        }
                    }
        } else {
            return Single.just(ItemsChunk(emptyList()))
        }
    }
}
