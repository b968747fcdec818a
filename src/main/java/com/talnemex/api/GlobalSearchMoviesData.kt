/*
 * Unwraps a global search list response to its movie entries, returning the data list exactly as
 * received.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.GlobalSearchVodDto

import rx.functions.Func1

internal object GlobalSearchMoviesData :
    Func1<ListItemsResponse<GlobalSearchVodDto>, List<GlobalSearchVodDto>> {
    override fun call(response: ListItemsResponse<GlobalSearchVodDto>): List<GlobalSearchVodDto> {
        return response.data
    }
}
