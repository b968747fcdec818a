/*
 * Copies collection series params, replacing offset with the page argument; the original is
 * unchanged.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.CollectionItemsParams

internal object CollectionSeriesPageCopy
    : (CollectionItemsParams, Int) -> CollectionItemsParams {
    override fun invoke(params: CollectionItemsParams, page: Int) =
        params.copy(offset = page)
}
