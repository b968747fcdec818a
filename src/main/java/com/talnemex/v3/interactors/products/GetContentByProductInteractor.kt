package com.talnemex.v3.interactors.products

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import rx.Single

/**
 * A product's channels, movies and series, one row each with the first page of that kind; rows
 * without items are left out. All rows come in one chunk.
 */
class GetContentByProductInteractor : GetChunkInteractor<NamedItem, ContentByProductSegment> {
    override fun interact(params: NamedItem): Single<ItemsChunk<NamedItem, ContentByProductSegment>> {
        val firstPage = ProductItemsParams(params.id)
        fun segment(type: ContentByProductSegment.Type, chunk: ItemsChunk<ProductItemsParams, *>) =
            ContentByProductSegment(type, params, chunk.items, chunk.nextChunkParams != null)
        return Single.zip(
            GetChannelsByProductInteractor().interact(firstPage),
            GetMoviesByProductInteractor().interact(firstPage),
            GetSeriesByProductInteractor().interact(firstPage)
        ) { channels, movies, series ->
            ItemsChunk(listOf(
                segment(ContentByProductSegment.Type.CHANNELS, channels),
                segment(ContentByProductSegment.Type.MOVIES, movies),
                segment(ContentByProductSegment.Type.SERIES, series)
            ).filter { it.items.isNotEmpty() })
        }
    }
}
