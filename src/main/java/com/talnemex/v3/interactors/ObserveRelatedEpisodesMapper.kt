package com.talnemex.v3.interactors

import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.items.SeriesDetailsItem
import rx.Observable
import rx.functions.Func1

/**
 * Every episode of the series with its watch progress, the given episode as current and the one
 * after it as next.
 */
internal class ObserveRelatedEpisodesMapper(
    private val episodeId: String?
) : Func1<SeriesDetailsItem, Observable<RelatedContent.State>> {
    override fun call(series: SeriesDetailsItem): Observable<RelatedContent.State> =
        WatchProgressCache.observeProgresses(series.seasons.flatMap { season -> season.episodes.map { it.id } })
            .map { progresses ->
                val episodes = series.copyWithEpisodesProgresses(progresses).seasons.flatMap { it.episodes }
                val index = episodes.indexOfFirst { it.id == episodeId }
                RelatedContent.State(episodes, episodeId, if (index >= 0) episodes.getOrNull(index + 1)?.episode else null)
            }
}
