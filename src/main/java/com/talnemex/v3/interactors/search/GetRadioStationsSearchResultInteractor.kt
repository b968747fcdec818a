/*
 * One page of radio station search results: for a non-blank query, the API chunk for the
 * PaginatedSearchParams with each item turned into a RadioStation. A whitespace-only query counts
 * as blank, because isNotBlank ignores whitespace.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.features.radio.RadioStation
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetRadioStationsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, RadioStation> {
    /** A blank query gives an empty chunk without a request. */
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, RadioStation>> =
        if (params.query.isNotBlank()) Api().getRadioStationsSearchResult(params).map { chunk -> chunk.mapItems { RadioStation.fromDto(it) } }
        else Single.just(ItemsChunk(emptyList()))
}
