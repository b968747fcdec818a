/*
 * Func1 that unwraps a best-price list response and passes on only its data list.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.BestPriceDto

import rx.functions.Func1

internal object BestPricesResponseMapper
    : Func1<ListItemsResponse<BestPriceDto>, List<BestPriceDto>> {
    override fun call(response: ListItemsResponse<BestPriceDto>) = response.data
}
