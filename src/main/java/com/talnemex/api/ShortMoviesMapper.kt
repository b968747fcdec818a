/*
 * Maps a list response of short VOD items into a chunk tied to the filter params supplied at
 * construction.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import rx.functions.Func1

internal class ShortMoviesMapper(private val params: PaginationWithFiltersParams) : Func1<ListItemsResponse<ShortVodDto>, ItemsChunk<PaginationWithFiltersParams, ShortVodDto>> {

    /**
     * Passes MoviesPageUpdate, which copies the params with offset set to a page, into
     * ApiUtils.mapResponseToChunk.
     */
    override fun call(response: ListItemsResponse<ShortVodDto>): ItemsChunk<PaginationWithFiltersParams, ShortVodDto> =
        ApiUtils.mapResponseToChunk(response, params, MoviesPageUpdate)
}
