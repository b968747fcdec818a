package com.talnemex.api

import com.talnemex.v3.items.params.PaginatedSearchParams

/**
 * Copies the search params with the next page's offset; the query and dates carry over.
 */
internal object SeriesSearchPageUpdate : (PaginatedSearchParams, Int) -> PaginatedSearchParams {
    override fun invoke(params: PaginatedSearchParams, offset: Int): PaginatedSearchParams =
        params.copy(offset = offset)
}
