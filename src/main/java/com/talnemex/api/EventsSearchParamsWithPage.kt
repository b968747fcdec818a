/*
 * Returns a copy of the events search params with only the offset replaced, leaving the input
 * untouched.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.PaginatedSearchParams

internal object EventsSearchParamsWithPage : (PaginatedSearchParams, Int) -> PaginatedSearchParams {
    override fun invoke(params: PaginatedSearchParams, offset: Int): PaginatedSearchParams =
        params.copy(offset = offset)
}
