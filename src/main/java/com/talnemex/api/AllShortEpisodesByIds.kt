/*
 * Fetches episodes, with short series and season data, for one chunk of ids in a single
 * comma-joined request.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto

import rx.Single

internal object AllShortEpisodesByIds
    : (List<String>) -> Single<ListItemsResponse<EpisodeWithShortSeriesAndSeasonDto>> {
    override fun invoke(idsChunk: List<String>):
            Single<ListItemsResponse<EpisodeWithShortSeriesAndSeasonDto>> {
        // Offset 0 and a limit equal to the chunk size ask for every id in one page.
        return Api.rest.shortEpisodes(
            idsIn = idsChunk.joinToString(","),
            offset = 0,
            limit = idsChunk.size
        )
    }
}
