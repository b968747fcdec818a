/*
 * Unwraps an extended-access list response and passes its data list on unchanged, so an Rx chain
 * receives just the items.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ExtendedAccessDto

import rx.functions.Func1

internal object ExtendedAccessesData :
    Func1<ListItemsResponse<ExtendedAccessDto>, List<ExtendedAccessDto>> {

    override fun call(response: ListItemsResponse<ExtendedAccessDto>): List<ExtendedAccessDto> {
        return response.data
    }
}
