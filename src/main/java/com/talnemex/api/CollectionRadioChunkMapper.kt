/*
 * Turns a collection radio station response into an ItemsChunk tied to the collection params given
 * at construction.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.RadioStationDto
import com.talnemex.v3.items.params.CollectionItemsParams

import rx.functions.Func1

internal class CollectionRadioChunkMapper(private val params: CollectionItemsParams)
    : Func1<ListItemsResponse<RadioStationDto>, ItemsChunk<CollectionItemsParams, RadioStationDto>> {
    /**
     * Delegates to ApiUtils.mapResponseToChunk with CollectionRadioPageCopy as the page-to-params
     * copier.
     */
    override fun call(response: ListItemsResponse<RadioStationDto>) =
        ApiUtils.mapResponseToChunk(response, params, CollectionRadioPageCopy)
}
