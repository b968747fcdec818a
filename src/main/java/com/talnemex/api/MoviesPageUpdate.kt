/*
 * Copies filter params, replacing only offset with the page argument; page 2 yields offset 2.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.PaginationWithFiltersParams

internal object MoviesPageUpdate : (PaginationWithFiltersParams, Int) -> PaginationWithFiltersParams {

    override fun invoke(params: PaginationWithFiltersParams, page: Int) = params.copy(offset = page)
}
