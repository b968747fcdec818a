/*
 * Turns the content chosen for the player screen into a stream of PlayerContentItem values, each
 * pairing display info with the part the player can stream. interact switches on the latest
 * content held in a BehaviorSubject, so setContent replaces whatever stream was running. ById
 * identities are resolved per type through detail caches or the API, while trailers, highlights
 * and files each become a single fixed item. Channel items combine cached details, a
 * related-channel list and the EPG event at the player's position. Movie and event items emit
 * first with an empty related list and again once related items load. The related-channel loader
 * is kept in fields so onScrollRelatedNearToEnd can page it.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.items.PlayerContentInfoItem
import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.rxplayer.RxPlayer
import com.talnemex.tv.player.DvbManager
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import com.talnemex.v3.interactors.series.GetNextEpisodeIdBySeriesIdInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.v3.items.params.ChannelsParams
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

/**
 * The RxPlayer passed to interact is only used for channel content, where its progress drives the
 * EPG lookup.
 */
class ObservePlayerContentInteractor(initialContent: PlayerScreen.InitialContent) : ObservableInteractor<PlayerContentItem, RxPlayer> {

    /**
     * Seeded with the initial content, so a subscriber to interact gets a value at once;
     * setContent pushes later values.
     */
    private val contentSubject = BehaviorSubject.create<PlayerScreen.InitialContent>(initialContent)
    /**
     * Used by observeNextEpisode to pick the episode to resume when a whole series is opened.
     */
    internal val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()
    /**
     * Shared by the related-channel and related-movie streams; each list they load is passed
     * through it before being emitted.
     */
    private val itemsUpdater = ItemsUpdater(false)
    /**
     * Current time comes from this Ntp instance rather than the device clock, both for EPG lookups
     * and for typing catch-up events.
     */
    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()
    /**
     * The time format follows the device's locale and 12/24-hour setting, so EPG start times match
     * the rest of the system.
     */
    private val dateFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(TvApplication.getInstance())

    /**
     * The related-channel loader last built, kept so later emissions with the same favorites reuse
     * it and keep its loaded pages.
     */
    private var currentChannelsInteractor: ObserveItemsListStateInteractor<ChannelsParams, OnAirChannelItem>? = null
    /**
     * The favorites list the stored loader was built with, compared by equality to decide whether
     * that loader can be reused.
     */
    private var currentFavoritesIds: List<String>? = null

    /**
     * switchMap unsubscribes from the previous content's stream whenever new content arrives, so
     * only the latest selection produces items.
     */
    override fun interact(params: RxPlayer): Observable<PlayerContentItem> =
            contentSubject.switchMap {
                when (it) {
                    is PlayerScreen.InitialContent.ById -> observeContentByIdentity(it.identity, params)
                    is PlayerScreen.InitialContent.Trailer -> observePreloaded(PlayableContentInfo.fromTrailer(it.content))
                    is PlayerScreen.InitialContent.Highlight -> observePreloaded(PlayableContentInfo.fromHighlight(it.content))
                    is PlayerScreen.InitialContent.File -> observeFile(it.content)
                }
            }

    /**
     * A file yields one item with no related content; its numeric id is turned into the string id
     * the info item expects.
     */
    private fun observeFile(file: MediaFileItem): Observable<PlayerContentItem> {
        return Observable.just(PlayerContentItem(
                PlayerContentInfoItem(
                        id = file.id.toString(),
                        title = file.title
                ),
                playablePart = PlayerContentItem.PlayableContentPart.MediaFile(file)
        ))
    }

    /**
     * Trailers and highlights come already resolved, so one item is built directly from the
     * content they carry.
     */
    private fun observePreloaded(content: PlayableContentInfo): Observable<PlayerContentItem> {
        return Observable.just(PlayerContentItem(
                PlayerContentInfoItem(
                        id = content.content.id,
                        title = content.content.title,
                        preview = content.content.preview
                ),
                playablePart = PlayerContentItem.PlayableContentPart.Streamable(content)
        ))
    }

    /**
     * Each supported type maps to its own loader. The listed unsupported types throw inside
     * switchMap's mapping function, which in RxJava ends the interact stream with an error.
     */
    private fun observeContentByIdentity(identity: ContentIdentity, player: RxPlayer): Observable<PlayerContentItem> =
            when (identity.type) {
                ContentIdentity.Type.CHANNEL -> observeChannelContent(identity.id, player)
                ContentIdentity.Type.EPISODE -> observeEpisodeContent(identity.id)
                ContentIdentity.Type.MOVIE -> observeMovieContent(identity.id)
                ContentIdentity.Type.EVENT -> observeEventContent(identity.id)
                ContentIdentity.Type.MATCH -> observeMatchContent(identity.id)
                ContentIdentity.Type.SERIES -> observeNextEpisode(identity.id)
                ContentIdentity.Type.HIGHLIGHT,
                ContentIdentity.Type.TRAILER,
                ContentIdentity.Type.NEWS,
                ContentIdentity.Type.AUDIOSHOW,
                ContentIdentity.Type.AUDIOSHOW_PART,
                ContentIdentity.Type.RADIO_STATION -> throw Exception("Type ${identity.type} not supported")
            }

    /**
     * Loads the series details first, then asks for the next episode id. When there is none, it
     * falls back to the first episode of the first season. If the series has no seasons, both ids
     * are null and the item has no playable part.
     */
    private fun observeNextEpisode(seriesId: String): Observable<PlayerContentItem> =
            LastLoadedSeriesDetailsCache.get(seriesId)
            .flatMap { series ->
                getNextEpisodeId.interact(seriesId)
                        .map { nextId ->
                            // Falls back to the first episode of the first season when there is no next episode
                            val firstEpisodeId = series.seasons.firstOrNull()?.episodes?.firstOrNull()?.id
                            buildSeriesContent(series, nextId ?: firstEpisodeId)
                        }
            }
            .toObservable()

    /**
     * Unlike the series path, the episode id is already known, so only the series that contains it
     * has to be found.
     */
    private fun observeEpisodeContent(episodeId: String): Observable<PlayerContentItem> =
            getOrLoadSeriesByEpisodeId(episodeId)
                    .map { buildSeriesContent(it, episodeId) }
                    .toObservable()

    /**
     * Flattens every season's episodes in order and selects the one whose id matches. For seasons
     * [[e1, e2], [e3]] and id "e3", e3 is selected and related content is [e1, e2, e3]. An
     * unmatched or null id leaves the subtitle and playable part null, but still lists all
     * episodes.
     */
    internal fun buildSeriesContent(series: SeriesDetailsItem, episodeId: String?): PlayerContentItem {
        val episodes = series.seasons.flatMap { it.episodes }
        val selectedItem = episodes.firstOrNull { it.id == episodeId }
        val part = selectedItem?.playableInfo?.let {
            PlayerContentItem.PlayableContentPart.Streamable(it)
        }
        // A null episode id becomes an empty string, because the info item needs a non-null id.
        val id = episodeId ?: ""
        val name = series.info.name
        val episodeName = selectedItem?.episode?.numberLabel(TvApplication.getInstance())

        val info = PlayerContentInfoItem(
                id = id,
                title = name,
                subtitle = episodeName,
                poster = series.info.poster,
                preview = series.info.banner,
                relatedContent = episodes
        )
        return PlayerContentItem(
                info = info,
                playablePart = part
        )
    }

    /**
     * Reuses the last loaded series when it already contains the episode. Otherwise it fetches the
     * series by episode from the API, converts it and stores it as the new last loaded series.
     */
    private fun getOrLoadSeriesByEpisodeId(episodeId: String) =
            getLoadedSeriesIfContainsEpisode(episodeId).flatMap { loadedSeries ->
                when (loadedSeries) {
                    null -> Api().getSeriesDetailsByEpisode(episodeId).map { SeriesDetailsItem.fromDto(it) }.doOnSuccess { LastLoadedSeriesDetailsCache.putCache(it.id, it) }
                    else -> Single.just(loadedSeries)
                }
            }

    /**
     * getCached may return null, meaning nothing is cached, which becomes a Single of null. A
     * cached series is returned only when one of its seasons holds the episode; otherwise null.
     */
    private fun getLoadedSeriesIfContainsEpisode(episodeId: String): Single<SeriesDetailsItem?> {
        return LastLoadedSeriesDetailsCache.getCached()?.map { loadedSeries ->
            val seasonsWithEpisode = loadedSeries.seasons.find { season -> season.episodes.any { it.id == episodeId } }
            when (seasonsWithEpisode) {
                null -> null
                else -> loadedSeries
            }
        } ?: Single.just(null)
    }

    /**
     * Match details come from their cache, and channel name and logo are shown only when the match
     * has an event.
     */
    private fun observeMatchContent(id: String): Observable<PlayerContentItem> =
            LastLoadedMatchDetailsCache.get(id).map { matchDetails ->
                val info = PlayerContentInfoItem(
                        id = matchDetails.id,
                        title = matchDetails.info.title,
                        subtitle = matchDetails.event?.channelName,
                        preview = matchDetails.info.banner,
                        logo = matchDetails.event?.channelLogo
                )
                // A current event plays the live stream and a catch-up plays the recorded event.
                // Any other event type, or no event at all, leaves the item without a playable
                // part.
                val part = when (matchDetails.event?.type) {
                    EventType.CURRENT -> matchDetails.livePlayableInfo?.let { PlayerContentItem.PlayableContentPart.Streamable(it) }
                    EventType.CATCHUP -> matchDetails.eventPlayableInfo?.let { PlayerContentItem.PlayableContentPart.Streamable(it) }
                    else -> null
                }
                PlayerContentItem(info, part)
            }.toObservable()

    /**
     * Emits once with no related content so the info shows at once, then again with catch-ups from
     * the same channel once they load.
     */
    private fun observeEventContent(id: String) =
            LastLoadedEventDetailsCache.get(id).flatMapObservable { it ->
                observeRelatedCatchups(it.info.channelId).toObservable().startWith(emptyList<ProgramEventItem>()).map { related ->
                    val info = PlayerContentInfoItem(
                            id = it.id,
                            title = it.info.name,
                            subtitle = it.info.channelName,
                            preview = it.info.preview,
                            logo = it.info.channelLogo,
                            relatedContent = related
                    )
                    // A current event plays through its channel stream, and every other type uses
                    // the catch-up stream. A null stream leaves the part null.
                    val playableInfo = if (it.info.type == EventType.CURRENT) it.channelPlayableInfo else it.catchupPlayableInfo
                    val part = playableInfo?.let { PlayerContentItem.PlayableContentPart.Streamable(it) }
                    PlayerContentItem(info, part)
                }
            }

    /**
     * Emits first with an empty related list, then with movies from the same genres. The movie's
     * playable info always becomes the part, whether related movies loaded or not.
     */
    private fun observeMovieContent(id: String) =
            LastLoadedMovieDetailsCache.get(id).flatMapObservable { it ->
                observeRelatedMovies(it.info.id, it.info.genreIds.toSet())
                        .startWith(emptyList<ShortMovieItem>())
                        .map { relatedMovies ->
                            val info = PlayerContentInfoItem(
                                    id = it.info.id,
                                    title = it.info.name,
                                    poster = it.info.poster,
                                    preview = it.info.banner,
                                    relatedContentTitle = TvApplication.getInstance().resources.getString(R.string.recommended),
                                    relatedContent = relatedMovies
                            )
                            PlayerContentItem(
                                    info = info,
                                    playablePart = PlayerContentItem.PlayableContentPart.Streamable(it.playableInfo)
                            )
                        }
            }

    /**
     * combineLatest emits only after all three sources have emitted. The EPG source starts with
     * Loading, so the item appears once details and related channels arrive, and updates as the
     * current event changes.
     */
    private fun observeChannelContent(id: String, player: RxPlayer): Observable<PlayerContentItem> =
            Observable.combineLatest(
                    ChannelsDetailsCache.get(id).toObservable(),
                    observeRelatedChannels(id),
                    observeCurrentEvent(player, id)
            ) { channelDetails, relatedChannels, currentEpg ->
                val array = (currentEpg as? EpgInfo.Loaded)?.event?.let {
                    // The event start time in the device time format followed by the event name,
                    // e.g. "12:30 News". It stays null while EPG is loading or missing.
                    dateFormat.format(it.startAt)  + " ${it.name}"
                }
                // The DVB position is prefixed only while DVB is available. For example, position
                // 5 and name "First" give "5. First"; otherwise the plain name is used.
                val name = channelDetails.playableInfo.content.dvbPosition?.takeIf { DvbManager.getInstance().isAvailable }?.let {
                    "${it}. ${channelDetails.info.name}"
                } ?: channelDetails.info.name
                // The title holds the current event line and the subtitle holds the channel name.
                // isChannel marks the item as a channel for its consumers.
                val info = PlayerContentInfoItem(
                        id = channelDetails.id,
                        title = array,
                        subtitle = name,
                        preview = channelDetails.info.preview,
                        logo = channelDetails.info.logo,
                        isChannel = true,
                        relatedContent = relatedChannels)
                PlayerContentItem(
                        info = info,
                        playablePart = PlayerContentItem.PlayableContentPart.Streamable(channelDetails.playableInfo)
                )
            }

    // Looks up the event being played, taking the timeshift offset into account
    private fun observeCurrentEvent(player: RxPlayer, channelId: String): Observable<EpgInfo?> =
            Observable.combineLatest(
                    player.observeProgress()
                            .map { progress -> (progress as? PlayerProgress.Timeshift)?.offset ?: 0 }
                            .sample(1, TimeUnit.SECONDS)
                            .distinctUntilChanged(),
                    Observable.interval(0, 1, TimeUnit.MINUTES)
            ) { timeShiftInterval, _ ->
                Date(ntp.currentTimeMillis - timeShiftInterval)
            }
            .onBackpressureLatest()
            .distinctUntilChanged()
            .switchMap { time ->
                EventsManager.observeAndFetchEventsByTime(listOf(channelId), time).map { it[channelId] }
            }
            .startWith(EpgInfo.Loading)
            .distinctUntilChanged()

    /**
     * Takes one snapshot of events from all days, removes duplicates and re-types each event
     * against the current NTP time. Only catch-up and current events are kept as related content.
     */
    private fun observeRelatedCatchups(channelId: String): Single<List<ProgramEventItem>> =
        observeEventsByDay.interact(channelId)
                .map { eventsByDays ->
                    eventsByDays?.flatMap { it.events }?.distinct() ?: emptyList()
                }
                .map { events ->
                    val date = Date(ntp.currentTimeMillis)
                    // Each event is re-typed by the copy against the NTP date, because a stored
                    // type can be stale: a current event may since have become a catch-up.
                    events.map {
                        it.copyWithValidType(date)
                    }.filter {
                        it.type == EventType.CATCHUP || it.type == EventType.CURRENT
                    }
                }

    /**
     * Rebuilds the related-channel list whenever the favorite ids change. Favorites go first, and
     * loading continues until the list contains the playing channel.
     */
    private fun observeRelatedChannels(channelId: String): Observable<List<OnAirChannelItem>> =
            ChannelsFavoritesManager.observeFavoriteIds().switchMap { favoritesIds ->
                var interactor = currentChannelsInteractor.takeIf { currentFavoritesIds == favoritesIds }
                // A new loader is built only when there is none yet or the favorites differ from
                // those the stored loader used.
                if (interactor == null) {
                    interactor = ObserveItemsListStateInteractor(
                            GetOnAirChannelsInteractor(),
                            ChannelsParams(
                                    startWithIds = favoritesIds,
                                    loadUntilContainsId = channelId
                            ))
                }
                // Both fields are updated on every emission, so reuse and scroll paging always
                // refer to the loader currently subscribed.
                currentFavoritesIds = favoritesIds
                currentChannelsInteractor = interactor
                (interactor.interact(NoParams())).map { it.items }
            }.switchMap {
                // switchMap keeps only the latest list in progress; an older pass through
                // itemsUpdater is dropped once a newer list arrives.
                itemsUpdater.updateItems(it)
            }

    /**
     * A fresh movies interactor loads the first page filtered by this movie's genres. The movie
     * itself is removed from the result.
     */
    private fun observeRelatedMovies(movieId: String, movieGenres: Set<String>): Observable<List<ShortMovieItem>> {
        val params = PaginationWithFiltersParams(ContentFilters(genresIds = movieGenres))
        return GetMoviesInteractor().interact(params).toObservable().map { it.items.filter { movie -> movie.id != movieId } }.switchMap {
            itemsUpdater.updateItems(it)
        }
    }

    /**
     * Replaces the current content; interact's switchMap drops the old stream and starts resolving
     * this identity.
     */
    fun setContent(identity: ContentIdentity) {
        contentSubject.onNext(PlayerScreen.InitialContent.ById(identity))
    }

    /**
     * Only the related-channel list pages. Before channel content has been observed there is no
     * loader, so the call does nothing.
     */
    fun onScrollRelatedNearToEnd() {
        currentChannelsInteractor?.handleScrollNearToEnd()
    }
}
