/*
 * Turns a content identity into a stream of player-screen content states. interact dispatches on
 * the identity's type to one loader per kind. Each loader maps a Loading result to a Loading state
 * that carries the identity, and a Loaded result to the matching content wrapper. Channel and
 * event loaders switchMap into a second source, so the item is shown at once and then re-emitted
 * with extra data. Episodes reuse the cached series when it holds the episode, and otherwise fetch
 * the series by episode id and store it in that cache.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedChannelProgramEventsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.cache.LastLoadedNewsDetailsCache
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.MatchDetailsItem
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.NewsDetailsItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import rx.Observable
import java.util.Date

class LoadPlayerScreenContentInteractor : ObservableInteractor<PlayerScreen.Content<*>, ContentIdentity> {
    private val api = Api()

    private val loadMovieDetails = LoadOrGetFromCacheInteractor(LastLoadedMovieDetailsCache)
    private val loadChannelDetails = LoadOrGetChannelDetailsInteractor()
    private val loadEventDetails = LoadOrGetFromCacheInteractor(LastLoadedEventDetailsCache)
    private val loadMatchDetails = LoadOrGetFromCacheInteractor(LastLoadedMatchDetailsCache)
    private val loadNewsDetails = LoadOrGetFromCacheInteractor(LastLoadedNewsDetailsCache)
    private val loadSeriesDetails = LoadOrGetFromCacheInteractor(LastLoadedSeriesDetailsCache)

    /**
     * Supplies the current time that loadEventContent passes to copyWithValidType.
     */
    private val ntp = Ntp.getInstance(TvApplication.instance)
    private val observeChannelEventsByDay = ObserveChannelEventsByDaysInteractor()

    /**
     * The when is an expression returning the Observable, so every ContentIdentity.Type needs a
     * branch here.
     */
    override fun interact(params: ContentIdentity): Observable<PlayerScreen.Content<*>> = when (params.type) {
        ContentIdentity.Type.MOVIE -> loadMovieContent(params)
        ContentIdentity.Type.SERIES -> loadSeriesContent(params)
        ContentIdentity.Type.EPISODE -> loadSeriesContentByEpisode(params)
        ContentIdentity.Type.EVENT -> loadEventContent(params)
        ContentIdentity.Type.CHANNEL -> loadChannelContent(params)
        ContentIdentity.Type.MATCH -> loadMatchContent(params)
        ContentIdentity.Type.NEWS -> loadNewsContent(params)
        // These types throw synchronously from interact before any Observable exists, so a
        // subscriber's onError never sees this; callers must keep these identities away from this
        // interactor.
        ContentIdentity.Type.TRAILER,
        ContentIdentity.Type.HIGHLIGHT,
        ContentIdentity.Type.AUDIOSHOW,
        ContentIdentity.Type.AUDIOSHOW_PART,
        ContentIdentity.Type.RADIO_STATION -> throw IllegalStateException("Not supported here")
    }

    /**
     * map is enough here because each cache result becomes exactly one content value, with no
     * second source to wait for.
     */
    private fun loadNewsContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            loadNewsDetails.interact(content.id).map { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded<NewsDetailsItem> -> PlayerScreen.Content.News(result.data)
                }
            }

    private fun loadMatchContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            loadMatchDetails.interact(content.id).map { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded<MatchDetailsItem> -> PlayerScreen.Content.Match(result.data)
                }
            }

    private fun loadMovieContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            loadMovieDetails.interact(content.id).map { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded<MovieDetailsItem> -> PlayerScreen.Content.Movie(result.data)
                }
            }

    /**
     * switchMap drops the events subscription of an earlier result when loadChannelDetails emits
     * again, so events loaded for an old channel item cannot overwrite newer content.
     */
    private fun loadChannelContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            loadChannelDetails.interact(content.id).switchMap { result ->
                when (result) {
                    is LoadOrGetChannelDetailsInteractor.Result.Loading -> Observable.just(PlayerScreen.Content.Loading(content))
                    is LoadOrGetChannelDetailsInteractor.Result.Loaded<ChannelDetailsItem> -> {
                        // Until the per-day events arrive, the screen gets the channel with
                        // eventsByDay as it came from the loaded item; whatever the events source
                        // emits after toObservable follows as a copy.
                        val channel = result.data
                        // Emit the channel right away, then again once its events are loaded
                        observeChannelEventsByDay.interact(channel.id)
                                .map { events -> channel.copy(eventsByDay = events) }
                                .toObservable()
                                .startWith(channel)
                                .map { PlayerScreen.Content.Channel(it) }
                    }
                }
            }

    /**
     * switchMap for the same reason as in loadChannelContent: a newer details result cancels the
     * pending program-events lookup of the previous one.
     */
    private fun loadEventContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            loadEventDetails.interact(content.id).switchMap { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> Observable.just(PlayerScreen.Content.Loading(content))
                    is LoadOrGetFromCacheInteractor.Result.Loaded<EventDetailsItem> -> {
                        // The current time is read once here, so the bare event and its
                        // program-events copy below carry the type derived from the same instant.
                        val event = result.data.copyWithValidType(Date(ntp.currentTimeMillis))
                        // The program-events cache is keyed by the pair of channel id and program
                        // id taken from the event info. Because of startWith, the event is still
                        // shown when this lookup emits nothing.
                        LastLoadedChannelProgramEventsCache.get(LastLoadedChannelProgramEventsCache.Id(event.info.channelId, event.info.programId))
                                .toObservable()
                                .map { events -> event.copyWithProgramEvents(events) }
                                .startWith(event)
                                .map { PlayerScreen.Content.Event(it) }
                    }
                }
            }

    private fun loadSeriesContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            loadSeriesDetails.interact(content.id).map { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded<SeriesDetailsItem> -> PlayerScreen.Content.Series(SeriesDetailsWithDownloads.from(result.data))
                }
            }

    /**
     * Order matters: the cached series is tried first and the network only after, so switching
     * episodes within the loaded series needs no request.
     */
    private fun loadSeriesContentByEpisode(content: ContentIdentity): Observable<PlayerScreen.Content<*>> {
        val cachedSeries = LastLoadedSeriesDetailsCache.getCached()
        if (cachedSeries != null) {
            // On a cache hit, no Loading state is emitted, unlike the network path.
            return cachedSeries.flatMapObservable { currentDetails ->
                val currentDetailsWithEpisode = currentDetails.takeIf { it.hasEpisode(content.id) }
                if (currentDetailsWithEpisode != null) {
                    // Example: the cached series contains episode 42 and the identity's id is 42,
                    // so one Series value with episode 42 selected is emitted and nothing is
                    // fetched.
                    Observable.just(PlayerScreen.Content.Series(SeriesDetailsWithDownloads.from(currentDetailsWithEpisode.copyWithSelectedEpisode(content.id))))
                } else {
                    // The cached series does not contain this episode, so it is fetched from the
                    // network by episode id.
                    loadSeriesDetailsByEpisodeInternal(content)
                }
            }
        } else {
            return loadSeriesDetailsByEpisodeInternal(content)
        }
    }

    /**
     * Loading is emitted first through startWith, then a single Series value once the request
     * succeeds. A failed request reaches subscribers as onError after Loading.
     */
    private fun loadSeriesDetailsByEpisodeInternal(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
            api.getSeriesDetailsByEpisode(content.id)
                    .map { SeriesDetailsItem.fromDto(it) }
                    .doOnSuccess { LastLoadedSeriesDetailsCache.putCache(it.id, it) }
                    .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Series(SeriesDetailsWithDownloads.from(it.copyWithSelectedEpisode(content.id))) }
                    .toObservable()
                    .startWith(PlayerScreen.Content.Loading(content))
}
