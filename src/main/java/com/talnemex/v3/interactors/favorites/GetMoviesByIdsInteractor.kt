/*
 * Loads one page of movies for the given ids and converts each DTO to a ShortMoviePosterItem; the
 * result stays an ItemsChunk with the same params type, so it pages like any chunk loader.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import rx.Single

class GetMoviesByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortMoviePosterItem> {
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortMoviePosterItem>> =
        Api().getShortMoviesByIds(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}
