/*
 * Loads a series' details either by series id or by the id of one of its episodes, each mapped to
 * SeriesDetailsItem through fromDto.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.Api
import com.talnemex.v3.items.SeriesDetailsItem
import rx.Single

class GetSeriesInfoInteractor {
    fun getInfoById(id: String): Single<SeriesDetailsItem> = Api().getSeriesDetails(id).map { SeriesDetailsItem.fromDto(it) }

    fun getInfoByEpisodeId(episodeId: String): Single<SeriesDetailsItem> =
        Api().getSeriesDetailsByEpisode(episodeId).map { SeriesDetailsItem.fromDto(it) }
}
