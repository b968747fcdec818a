/*
 * Unwraps a filter-options list response to its data list, so an Rx map step yields only the named
 * items.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ItemWithNameDto

import rx.functions.Func1

internal object FilterOptionsItems :
    Func1<ListItemsResponse<ItemWithNameDto>, List<ItemWithNameDto>> {
    override fun call(response: ListItemsResponse<ItemWithNameDto>): List<ItemWithNameDto> {
        return response.data
    }
}
