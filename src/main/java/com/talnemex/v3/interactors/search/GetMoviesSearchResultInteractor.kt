/*
 * One page of movie search results: for a non-blank query, the API chunk for the
 * PaginatedSearchParams with each item turned into a ShortMoviePosterItem. A whitespace-only query
 * counts as blank, because isNotBlank ignores whitespace.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetMoviesSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortMoviePosterItem> {
    /** A blank query gives an empty chunk without a request. */
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortMoviePosterItem>> =
        if (params.query.isNotBlank()) Api().getMoviesSearchResult(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
        else Single.just(ItemsChunk(emptyList()))
}
