/*
 * Builds a live SeriesDetails.State for one series, starting from either a series id or an episode
 * id. Series info and the next episode id are each fetched once and zipped by SeriesDetailsZipper.
 * The selected episode of the resulting item then drives a watch-availability stream. That stream
 * is combined with the watch progress of every episode and with the series vote. A new emission
 * from any of those three streams produces a fresh state.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.entities.SeriesVotesManager
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

import rx.Observable
import rx.Single

class ObserveSeriesDetailsStateInteractor(
        val args: SeriesDetails.Args
) : ObservableInteractor<SeriesDetails.State, NoParams> {
    private val observeWatchAvailabilityState = ObserveWatchAvailabilityStateInteractor()
    private val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()
    private val getInfoInteractor = GetSeriesInfoInteractor()

    override fun interact(params: NoParams): Observable<SeriesDetails.State> {
        val seriesFetch: Single<SeriesDetailsItem> = when (args) {
            is SeriesDetails.Args.SeriesId -> getInfoInteractor.getInfoById(args.id)
            is SeriesDetails.Args.EpisodeId -> getInfoInteractor.getInfoByEpisodeId(args.id)
        }
        // For an episode id, the requested episode itself counts as the next episode, so no extra
        // request is made.
        val nextEpisodeFetch: Single<String?> = when (args) {
            is SeriesDetails.Args.SeriesId -> getNextEpisodeId.interact(args.id)
            is SeriesDetails.Args.EpisodeId -> Single.just(args.id)
        }
        return Single
                .zip(seriesFetch, nextEpisodeFetch, SeriesDetailsZipper)
                .flatMapObservable { item ->
                    val selectedEpisode = item.seasons
                            .flatMap { season -> season.episodes }
                            .firstOrNull { it.selected }
                    // Without a selected episode or its playable info, availability is a single
                    // Unavailable value, so combineLatest can still emit.
                    val watchAvailabilityStateObservable = selectedEpisode?.playableInfo?.let { playableInfo ->
                        observeWatchAvailabilityState.interact(playableInfo)
                    } ?: Observable.just(WatchAvailabilityState.Unavailable())
                    // combineLatest emits only after all three sources have emitted at least once.
                    // If the next episode is missing from the progress map, its watched percentage
                    // becomes 0.
                    return@flatMapObservable Observable.combineLatest(
                            watchAvailabilityStateObservable,
                            WatchProgressCache.observeProgresses(item.seasons.flatMap { season -> season.episodes.map { episode -> episode.id } }),
                            SeriesVotesManager.observeVoteById(item.id)
                    ) { watchAvailabilityState, progresses, vote ->
                        SeriesDetails.State(
                                item = item.copyWithEpisodesProgresses(progresses),
                                nextEpisode = selectedEpisode?.copy(watchedPercents = progresses[selectedEpisode.id] ?: 0),
                                nextEpisodeAvailability = watchAvailabilityState,
                                vote = vote
                        )
                    }
                }
    }
}
