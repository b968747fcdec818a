/*
 * One page of a product's channels: the API chunk for the given ProductItemsParams, with each item
 * turned into a ShortChannelItem. GetContentByProductInteractor asks it for the first page of its
 * channels row.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.ProductItemsParams
import rx.Single

class GetChannelsByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortChannelItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortChannelItem>> =
        Api().getProductChannels(params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
}
