package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ShortVodDto

import rx.Single

/**
 * Movie lookup for one chunk of ids; a chunk of four ids gives limit 4.
 */
internal object AllShortMoviesByIds : (List<String>) ->
Single<ListItemsResponse<ShortVodDto>> {
    override fun invoke(idsChunk: List<String>):
            Single<ListItemsResponse<ShortVodDto>> {
        // Requests the whole chunk in one page; other filters keep their defaults
        return Api.rest.shortMovies(
            offset = 0,
            limit = idsChunk.size,
            idsIn = idsChunk.joinToString(",")
        )
    }
}
