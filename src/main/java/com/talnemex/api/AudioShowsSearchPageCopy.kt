/*
 * Copies search params, setting offset to the given page value; the input stays unchanged.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.PaginatedSearchParams

internal object AudioShowsSearchPageCopy :
    (PaginatedSearchParams, Int) -> PaginatedSearchParams {
    override fun invoke(params: PaginatedSearchParams, page: Int) = params.copy(offset = page)
}
