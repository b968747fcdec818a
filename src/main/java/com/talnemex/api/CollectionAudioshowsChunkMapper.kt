/*
 * Turns a collection audioshows response into an ItemsChunk tied to the collection params given at
 * construction.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortAudioshowDto
import com.talnemex.v3.items.params.CollectionItemsParams

import rx.functions.Func1

internal class CollectionAudioshowsChunkMapper(private val params: CollectionItemsParams)
    : Func1<ListItemsResponse<ShortAudioshowDto>, ItemsChunk<CollectionItemsParams, ShortAudioshowDto>> {
    /**
     * Delegates to ApiUtils.mapResponseToChunk with CollectionAudioshowsPageCopy as the
     * page-to-params copier.
     */
    override fun call(response: ListItemsResponse<ShortAudioshowDto>) =
        ApiUtils.mapResponseToChunk(response, params, CollectionAudioshowsPageCopy)
}
