/*
 * One page of audio show search results: for a non-blank query, the API chunk for the
 * PaginatedSearchParams with each item turned into a ShortAudioshowItem. A whitespace-only query
 * counts as blank, because isNotBlank ignores whitespace.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetAudioshowsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortAudioshowItem> {
    /** A blank query gives an empty chunk without a request. */
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortAudioshowItem>> =
        if (params.query.isNotBlank()) Api().getAudioShowsSearchResult(params).map { chunk -> chunk.mapItems { ShortAudioshowItem.from(it) } }
        else Single.just(ItemsChunk(emptyList()))
}
