package com.talnemex.v3.interactors.series

import com.talnemex.v3.items.SeriesDetailsItem
import rx.functions.Func2

/**
 * Selects the next episode in the series; without one, the first episode of the first season.
 */
internal object SeriesDetailsZipper : Func2<SeriesDetailsItem, String?, SeriesDetailsItem> {
    override fun call(item: SeriesDetailsItem, nextEpisodeId: String?) =
        item.copyWithSelectedEpisode(nextEpisodeId ?: item.seasons.firstOrNull()?.episodes?.firstOrNull()?.id)
}
