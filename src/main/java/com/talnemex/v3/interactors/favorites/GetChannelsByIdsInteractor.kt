/*
 * Loads one page of channels for the given ids and converts each DTO to a ShortChannelItem; the
 * result stays an ItemsChunk with the same params type, so it pages like any chunk loader.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import rx.Single

class GetChannelsByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortChannelItem> {
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortChannelItem>> =
        Api().getShortChannelsByIds(params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
}
