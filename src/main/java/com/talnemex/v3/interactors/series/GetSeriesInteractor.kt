/*
 * Fetches one page of short series items for the given pagination and filter params. Each item is
 * converted with ShortVodToSeriesPosterMapper, and the result is returned as an ItemsChunk for the
 * incremental list.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.PaginationWithFiltersParams

import rx.Single

class GetSeriesInteractor : GetChunkInteractor<
        PaginationWithFiltersParams,
        ShortSeriesPosterItem> {
    override fun interact(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, ShortSeriesPosterItem>> =
            Api().getShortSeries(params)
                    .map { it.mapItems(ShortVodToSeriesPosterMapper) }
}
