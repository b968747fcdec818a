/*
 * Requests one page of filter options from the REST client for a filter type and content type
 * fixed at construction.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ItemWithNameDto

import rx.Single

internal class FilterOptionsRequest(
    private val filterType: String,
    private val contentType: String
) : (Int, Int) -> Single<ListItemsResponse<ItemWithNameDto>> {

    /**
     * Page number and page size pass straight through to the REST call without any checks here.
     */
    override operator fun invoke(page: Int, pageSize: Int): Single<ListItemsResponse<ItemWithNameDto>> {
        return Api.rest.filterOptions(filterType, contentType, page, pageSize)
    }
}
