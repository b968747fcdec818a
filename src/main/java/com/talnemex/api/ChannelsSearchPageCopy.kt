/*
 * Copies channel search params, setting offset to the passed page value; the input stays
 * unchanged.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.PaginatedSearchParams

internal object ChannelsSearchPageCopy
    : (PaginatedSearchParams, Int) -> PaginatedSearchParams {
    override fun invoke(params: PaginatedSearchParams, page: Int) = params.copy(offset = page)
}
