/*
 * Returns a copy of the radio station filter params with only the offset replaced, so every other
 * filter field carries over.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.PaginationWithFiltersParams

internal object RadioStationsParamsWithPage : (PaginationWithFiltersParams, Int) -> PaginationWithFiltersParams {
    override fun invoke(params: PaginationWithFiltersParams, offset: Int): PaginationWithFiltersParams =
        params.copy(offset = offset)
}
