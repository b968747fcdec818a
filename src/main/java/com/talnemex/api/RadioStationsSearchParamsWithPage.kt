/*
 * Returns a copy of the radio station search params with only the offset replaced, leaving the
 * input untouched.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.PaginatedSearchParams

internal object RadioStationsSearchParamsWithPage : (PaginatedSearchParams, Int) -> PaginatedSearchParams {
    override fun invoke(params: PaginatedSearchParams, offset: Int): PaginatedSearchParams =
        params.copy(offset = offset)
}
