/*
 * One page of a product's movies: the API chunk for the given ProductItemsParams, with each item
 * turned into a ShortMoviePosterItem. GetContentByProductInteractor asks it for the first page of
 * its movies row.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.ProductItemsParams
import rx.Single

class GetMoviesByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortMoviePosterItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortMoviePosterItem>> =
        Api().getProductMovies(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}
