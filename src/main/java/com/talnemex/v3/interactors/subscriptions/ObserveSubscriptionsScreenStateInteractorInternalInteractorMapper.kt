/*
 * Maps a list of product DTOs to product items one by one, keeping their order, as an Rx Func1.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.items.ProductItem
import rx.functions.Func1

internal object ObserveSubscriptionsScreenStateInteractorInternalInteractorMapper :
    Func1<List<ProductDto>, List<ProductItem>> {
    override fun call(list: List<ProductDto>) = list.map { ProductItem.fromDto(it) }
}
