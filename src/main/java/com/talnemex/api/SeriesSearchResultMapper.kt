/*
 * Turns a list response of short VOD items into a chunk keyed by the search params held from
 * construction.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.functions.Func1

/**
 * Map response to [ItemsChunk] with the search paging params.
 */
internal class SeriesSearchResultMapper(private val params: PaginatedSearchParams) : Func1<ListItemsResponse<ShortVodDto>, ItemsChunk<PaginatedSearchParams, ShortVodDto>> {

    /**
     * Hands the response, the stored params and SeriesSearchPageUpdate to
     * ApiUtils.mapResponseToChunk, which builds the chunk.
     */
    override fun call(response: ListItemsResponse<ShortVodDto>): ItemsChunk<PaginatedSearchParams, ShortVodDto> =
        ApiUtils.mapResponseToChunk(response, params, SeriesSearchPageUpdate)
}
