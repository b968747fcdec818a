/*
 * Fetches one page of channel search results and maps each DTO to a ShortChannelItem. A null or
 * blank query makes no request and yields an empty chunk.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetChannelsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortChannelItem> {
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortChannelItem>> {
        val query = params.query
        return if (query != null && !query.isBlank()) {
            Api().getChannelsSearchResult(params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
        } else
            Single.just(ItemsChunk(emptyList()))
    }

}
