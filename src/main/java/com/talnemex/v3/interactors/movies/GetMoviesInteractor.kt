/*
 * Fetches one chunk of short movies matching the pagination and filter params and maps its items
 * with ShortMoviePosterItemMapper.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import rx.Single

class GetMoviesInteractor : GetChunkInteractor<PaginationWithFiltersParams, ShortMoviePosterItem> {
    /**
     * API errors pass through unchanged in the returned Single.
     */
    override fun interact(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, ShortMoviePosterItem>> =
        Api().getShortMovies(params).map { chunk ->
            chunk.mapItems(ShortMoviePosterItemMapper)
        }
}
