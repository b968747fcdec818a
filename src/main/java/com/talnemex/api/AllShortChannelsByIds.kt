package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ShortChannelDto

import rx.Single

/**
 * Fetches one chunk of ids in a single request, so three ids "a", "b", "c" give offset 0, limit 3,
 * ids "a,b,c".
 */
internal object AllShortChannelsByIds
    : (List<String>) -> Single<ListItemsResponse<ShortChannelDto>> {
    override fun invoke(idsChunk: List<String>):
            Single<ListItemsResponse<ShortChannelDto>> {
        // Requests the whole chunk in one page; other filters keep their defaults
        return Api.rest.shortChannels(
            offset = 0,
            limit = idsChunk.size,
            idsIn = idsChunk.joinToString(",")
        )
    }
}
