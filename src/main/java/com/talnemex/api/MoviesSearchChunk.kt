/*
 * Turns a movie search list response into an items chunk tied to the search params that produced
 * it; each request needs its own instance because the params are held per object.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.params.PaginatedSearchParams

import rx.functions.Func1

internal class MoviesSearchChunk(
    private val params: PaginatedSearchParams
) : Func1<ListItemsResponse<ShortVodDto>, ItemsChunk<PaginatedSearchParams, ShortVodDto>> {

    override fun call(response: ListItemsResponse<ShortVodDto>): ItemsChunk<PaginatedSearchParams, ShortVodDto> {
        // ApiUtils gets the original params together with MoviesSearchParamsWithPage, which copies
        // them with a new offset.
        return ApiUtils.mapResponseToChunk(response, params, MoviesSearchParamsWithPage)
    }
}
