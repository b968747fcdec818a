/*
 * Turns a radio station list response into an items chunk tied to the filter params that produced
 * it, so each request needs its own instance.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.RadioStationDto
import com.talnemex.v3.items.params.PaginationWithFiltersParams

import rx.functions.Func1

internal class RadioStationsChunk(
    private val params: PaginationWithFiltersParams
) : Func1<ListItemsResponse<RadioStationDto>, ItemsChunk<PaginationWithFiltersParams, RadioStationDto>> {

    override fun call(
        response: ListItemsResponse<RadioStationDto>
    ): ItemsChunk<PaginationWithFiltersParams, RadioStationDto> {
        // ApiUtils gets the original params together with RadioStationsParamsWithPage, which
        // copies them with a new offset while keeping the filters.
        return ApiUtils.mapResponseToChunk(response, params, RadioStationsParamsWithPage)
    }
}
