/*
 * Turns a radio station search response into an items chunk tied to its search params; the output
 * type matches EmptyRadioStationsChunk, so both fit one stream.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.RadioStationDto
import com.talnemex.v3.items.params.PaginatedSearchParams

import rx.functions.Func1

internal class RadioStationsSearchChunk(
    private val params: PaginatedSearchParams
) : Func1<ListItemsResponse<RadioStationDto>, ItemsChunk<PaginatedSearchParams, RadioStationDto>> {

    override fun call(
        response: ListItemsResponse<RadioStationDto>
    ): ItemsChunk<PaginatedSearchParams, RadioStationDto> {
        // ApiUtils gets the original params together with RadioStationsSearchParamsWithPage, which
        // copies them with a new offset.
        return ApiUtils.mapResponseToChunk(response, params, RadioStationsSearchParamsWithPage)
    }
}
