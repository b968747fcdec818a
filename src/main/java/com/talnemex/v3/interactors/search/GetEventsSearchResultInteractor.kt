/*
 * Fetches one page of event search results, then the favourite channels, and maps each event using
 * those favourites and the current time. A blank query makes neither request and yields an empty
 * chunk.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.api.ApiEpg
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import java.util.Date
import rx.Single

class GetEventsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ProgramEventInfoItem> {

    /**
     * The current time comes from Ntp rather than the device clock.
     */
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>> =
            if (params.query.isNotBlank()) Api().getEventsSearchResult(params).flatMap { dtosChunk ->
                ApiEpg().getChannelsFavorites().map { favorites ->
                    val now = Date(ntp.currentTimeMillis)
                    dtosChunk.mapItems { ProgramEventInfoItem.map(it, favorites, now) }
                }
            }
            else Single.just(ItemsChunk(emptyList()))
}
