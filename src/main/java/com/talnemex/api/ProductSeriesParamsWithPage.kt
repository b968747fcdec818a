/*
 * Returns a copy of the product series params with only the offset replaced, leaving the input
 * untouched.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.ProductItemsParams

internal object ProductSeriesParamsWithPage : (ProductItemsParams, Int) -> ProductItemsParams {
    override fun invoke(params: ProductItemsParams, offset: Int): ProductItemsParams =
        params.copy(offset = offset)
}
