/*
 * Loads and keeps the last requested series details. The series DTO is fetched and mapped to an
 * item. Then the next episode id for that series is looked up, and the item is copied with that
 * episode selected.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.interactors.series.GetNextEpisodeIdBySeriesIdInteractor
import com.talnemex.v3.items.SeriesDetailsItem
import rx.Single

object LastLoadedSeriesDetailsCache : LastLoadedItemCache<SeriesDetailsItem, String>() {

    private val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()

    override fun load(id: String): Single<SeriesDetailsItem> =
        Api().getSeriesDetails(id)
            .map { SeriesDetailsItem.fromDto(it) }
            .flatMap { item ->
                getNextEpisodeId.interact(item.id).map {
                    // Without a next episode the first episode of the first season is selected
                    item.copyWithSelectedEpisode(
                            it ?: item.seasons.firstOrNull()?.episodes?.firstOrNull()?.id
                    )
                }
            }
}
