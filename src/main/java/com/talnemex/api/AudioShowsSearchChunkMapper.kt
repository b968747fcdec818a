/*
 * Turns an audio show search response into an ItemsChunk tied to the search params given at
 * construction.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortAudioshowDto
import com.talnemex.v3.items.params.PaginatedSearchParams

import rx.functions.Func1

internal class AudioShowsSearchChunkMapper(private val params: PaginatedSearchParams)
    : Func1<ListItemsResponse<ShortAudioshowDto>, ItemsChunk<PaginatedSearchParams, ShortAudioshowDto>> {
    /**
     * Delegates to ApiUtils.mapResponseToChunk, passing AudioShowsSearchPageCopy as the function
     * that builds a params copy for a page.
     */
    override fun call(response: ListItemsResponse<ShortAudioshowDto>) =
        ApiUtils.mapResponseToChunk(response, params, AudioShowsSearchPageCopy)
}
