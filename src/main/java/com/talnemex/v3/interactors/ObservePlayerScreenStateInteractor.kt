/*
 * Builds the live state of the player screen for whichever content identity is currently set.
 * setContent pushes an identity into a behavior subject. For each new identity, interact starts a
 * fresh pipeline: it loads the content, sends page analytics, then combines watch availability,
 * the player-idle flag and type-specific live updates (favorites, votes, downloads, reminders,
 * watch progress) into a State. A separate minimized subject overrides the screen status on every
 * emission. Offline errors show an offline placeholder until the offline stream reports online;
 * any other error goes to the error handler.
 */
package com.talnemex.v3.interactors

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.Ntp
import com.talnemex.api.OfflineError
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.offline.DownloadInfo
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.features.downloads.OnDownloadsChanged
import com.talnemex.utils.Log
import com.talnemex.utils.OfflineModeManager
import com.talnemex.utils.Shortcut
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.MoviesVotesManager
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.entities.SeriesVotesManager
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.DownloadState
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WithPlayableContentInfo
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * initialContent seeds contentSubject, so a subscriber to interact gets that content's pipeline at
 * once, while a null seed yields the default state.
 */
class ObservePlayerScreenStateInteractor(
        initialContent: ContentIdentity? = null
) : ObservableInteractor<PlayerScreen.State, NoParams> {

    private val observeWatchAvailability = ObserveWatchAvailabilityStateInteractor()

    private val moviesFavoritesManager = MoviesFavoritesManager
    private val channelsFavoritesManager = ChannelsFavoritesManager

    private val moviesVotesManager = MoviesVotesManager
    private val seriesVotesManager = SeriesVotesManager

    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    private val itemsUpdater = ItemsUpdater()

    /**
     * Being a BehaviorSubject, it hands the latest identity to each new subscriber of interact;
     * null stands for no content.
     */
    private val contentSubject = BehaviorSubject.create(initialContent)

    private val minimizedSubject = BehaviorSubject.create(false)
    /**
     * Starts as true, so the navigation button is CLOSE until setPlayerIdleState(false) arrives,
     * unless backToParent is set.
     */
    private val playerIdleSubject = BehaviorSubject.create(true)
    private val loadContent = LoadPlayerScreenContentInteractor()
    /**
     * A plain field, not a stream. It is read only when observeStateByContent builds a state, so a
     * change shows up at the next emission of that combined stream.
     */
    private var backToParent = false

    /**
     * distinctUntilChanged stops a repeated identical identity from reloading. switchMap
     * unsubscribes the previous content's pipeline when a new identity arrives. Errors are caught
     * inside switchMap, so the subscription to contentSubject survives a failed load.
     */
    override fun interact(params: NoParams): Observable<PlayerScreen.State> =
            contentSubject
                    .distinctUntilChanged()
                    .switchMap { contentId ->
                        contentId?.let {
                            observeScreenState(it)
                                    .onErrorResumeNext(ObservePlayerScreenStateInteractorInteractErrorHandler(this))
                        } ?: Observable.just(PlayerScreen.State.default)
                    }

    private fun observeScreenState(contentId: ContentIdentity): Observable<PlayerScreen.State> =
            loadContent
                    .interact(contentId)
                    .doOnNext { content -> sendPageAnalytics(content) }
                    .observeOn(Schedulers.computation())
                    .switchMap { content ->
                        observeStateByContent(content)
                    }
                    .onErrorResumeNext { error ->
                        if (error !is OfflineError) {
                            // Non-offline errors are logged and rethrown, so they reach the
                            // handler attached in interact.
                            Log.e(this, error)
                            throw error
                        } else {
                            // show the offline placeholder and reload once the offline mode changes
                            OfflineModeManager.observeOffline().filter { !it }
                                    .distinctUntilChanged()
                                    .switchMap {
                                        // Recursively restarts the whole load for the same
                                        // identity. switchMap drops a retry still in progress if
                                        // the offline stream emits again.
                                        observeScreenState(contentId)
                                    }
                                    .startWith(PlayerScreen.State(
                                            watchAvailability = WatchAvailabilityState.Unavailable(),
                                            content = PlayerScreen.Content.Offline,
                                            screenStatus = PlayerScreen.ScreenStatus.NORMAL,
                                            navigationButtonMode = PlayerScreen.NavigationButtonMode.MINIMIZE
                                    ))
                        }
                    }
                    .let {
                        // minimizedSubject always holds a value, so every state passes straight
                        // through. Toggling minimized re-emits the last state with only
                        // screenStatus changed. For example, a NORMAL state followed by
                        // onMinimizedStateChanged(true) becomes the same state with MINIMIZED.
                        // This overrides the NORMAL set upstream and in the offline placeholder.
                        Observable.combineLatest(minimizedSubject.distinctUntilChanged(), it) { minimized: Boolean, state: PlayerScreen.State ->
                            state.copy(
                                    screenStatus = if (minimized) {
                                        PlayerScreen.ScreenStatus.MINIMIZED
                                    } else {
                                        PlayerScreen.ScreenStatus.NORMAL
                                    }
                            )
                        }
                    }

    /**
     * Sends at most one analytics event per loaded content, chosen by its type; other content
     * types send nothing. It runs in doOnNext, so it fires again on every emission from
     * loadContent.
     */
    private fun sendPageAnalytics(content: PlayerScreen.Content<*>) {
        when {
            content is PlayerScreen.Content.Channel -> {
                AnalyticsManager.showChannel(content.item.info.slug)
            }

            content is PlayerScreen.Content.Movie -> {
                AnalyticsManager.showMovie(content.item.info.slug)
            }

            content is PlayerScreen.Content.Event -> {
                AnalyticsManager.showCatchup(content.item.info.id)
            }

            content is PlayerScreen.Content.Series -> {
                AnalyticsManager.showSeries(content.item.info.slug)
            }

            content is PlayerScreen.Content.Match -> {
                AnalyticsManager.showMatch(content.item.id)
            }

            content is PlayerScreen.Content.News -> {
                AnalyticsManager.showNews(content.item.slug)
            }
        }
    }

    /**
     * The state appears only once all three sources have emitted, and again whenever any of them
     * changes. Content without playable info gets a constant Unavailable availability. The
     * shortcut flag can be true only for channels.
     */
    private fun observeStateByContent(content: PlayerScreen.Content<*>): Observable<PlayerScreen.State> {
        val playableInfo = (content.content as? WithPlayableContentInfo)?.playableInfo
        val watchAvailability = playableInfo?.let {
            observeWatchAvailability.interact(it)
        } ?: Observable.just(WatchAvailabilityState.Unavailable())
        return Observable.combineLatest(
                watchAvailability,
                playerIdleSubject.distinctUntilChanged(),
                observeContentUpdatesIfNeeded(content)
        ) { watchAvailability: WatchAvailabilityState, isPlayerIdle: Boolean, content: PlayerScreen.Content<*> ->
            PlayerScreen.State(
                    watchAvailability,
                    content,
                    isPlayerIdle,
                    PlayerScreen.ScreenStatus.NORMAL,
                    playableInfo,
                    content is PlayerScreen.Content.Channel && Shortcut.isFeatureAvailable,
                    when {
                        // Example: if backToParent is true, the mode is TO_PARENT whatever the
                        // idle flag. If it is false and the player is idle, the mode is CLOSE. If
                        // it is false and the player is playing, the mode is MINIMIZE.
                        backToParent -> PlayerScreen.NavigationButtonMode.TO_PARENT
                        isPlayerIdle -> PlayerScreen.NavigationButtonMode.CLOSE
                        else -> PlayerScreen.NavigationButtonMode.MINIMIZE
                    }
            )
        }
    }

    /**
     * Content types without live updates are passed through as a single unchanged emission.
     */
    private fun observeContentUpdatesIfNeeded(content: PlayerScreen.Content<*>) = when (content) {
        is PlayerScreen.Content.Movie -> observeMovieUpdates(content)
        is PlayerScreen.Content.Channel -> updateChannel(content)
        is PlayerScreen.Content.Event -> updateCatchup(content)
        is PlayerScreen.Content.Series -> updateEpisodesProgress(content)
        is PlayerScreen.Content.Match -> observeMatchUpdates(content)
        else -> Observable.just(content)
    }

    /**
     * Re-emits a copy of the movie whenever the favorite status, vote or download info changes.
     */
    private fun observeMovieUpdates(content: PlayerScreen.Content.Movie): Observable<PlayerScreen.Content<*>> {
        val isFavoriteObservable = moviesFavoritesManager.observeFavoriteStatusById(content.item.id)
        val voteObservable = moviesVotesManager.observeVoteById(content.item.id)
        val isDownloadable = content.item.info.downloadable && DownloadsManager.featureEnabled
        return Observable.combineLatest(
                if (isDownloadable) {
                    // startWith(Unit) fetches the download info once immediately, then again after
                    // each downloads change. runBlocking holds the emitting thread while the
                    // suspend lookup runs.
                    OnDownloadsChanged.observeChanges()
                            .startWith(Unit)
                            .map { runBlocking { DownloadsManager.getDownloadInfo(content.item.id) } }
                } else {
                    // Emitting null keeps combineLatest working for non-downloadable movies; their
                    // DownloadState carries no info.
                    Observable.just(null)
                },
                isFavoriteObservable,
                voteObservable
        ) { info: DownloadInfo?, isFavorite: Boolean?, vote: VoteItem? ->
            content.copy(
                    item = content.item.copy(
                            favorite = isFavorite,
                            vote = vote
                    ),
                    downloadState = DownloadState(
                            isDownloadable,
                            info
                    )
            )
        }
    }

    /**
     * Each refreshed info emitted by itemsUpdater replaces item.info in a new copy of the match
     * content.
     */
    private fun observeMatchUpdates(content: PlayerScreen.Content.Match): Observable<PlayerScreen.Content<*>> =
            itemsUpdater
                    .updateItem(content.item.info)
                    .map { content.copy(item = content.item.copy(info = it)) as PlayerScreen.Content<*> }

    /**
     * Progress is observed for the episode ids of every season, with duplicates removed. The
     * result is combined with per-episode download info and the series vote.
     */
    private fun updateEpisodesProgress(series: PlayerScreen.Content.Series): Observable<PlayerScreen.Content<*>> {
        val episodeWatchedObservable = WatchProgressCache.observeProgresses(
                series.item.seasons
                        .flatMap { it.episodes }
                        .map { it.id }
                        .distinct()
        )

        val downloadsInfo = OnDownloadsChanged.observeChanges()
                .startWith(Unit)
                .map {
                    runBlocking {
                        // Builds a map from episode id to download info. It is rebuilt on start
                        // and after every downloads change.
                        val episodes = DownloadsManager.getEpisodes(series.item.id)
                        episodes.associate { it.id to it.info }
                    }
                }

        return Observable.combineLatest(
                episodeWatchedObservable,
                downloadsInfo,
                seriesVotesManager.observeVoteById(series.item.id)
        ) { watched: Map<String, Int>, downloads: Map<String, DownloadInfo>, vote: VoteItem? ->
            series.copy(
                    item = series.item.copyWithEpisodesWatchAndDownloadInfo(watched, downloads, vote)
            )
        }
    }

    /**
     * Gathers the current event and its futureEvents, then keeps only those still in the future.
     * If none remain, the content is emitted once unchanged. Otherwise it is re-emitted, with
     * reminder flags updated, each time the set of event ids with reminders changes.
     */
    private fun updateCatchup(content: PlayerScreen.Content.Event): Observable<PlayerScreen.Content<*>> =
            (content.item.futureEvents + content.item.info)
                    .map { it.info }
                    .filter { it.isFuture }
                    .takeIf { it.isNotEmpty() }
                    ?.let { events ->
                        RemindersManager.observeEventsIdsWithReminders(events)
                                .map { eventsWithReminder ->
                                    content.updateEventWithReminders(eventsWithReminder)
                                }
                    } ?: Observable.just(content)

    private fun PlayerScreen.Content.Event.updateEventWithReminders(
            eventsWithReminder: Set<String?>
    ): PlayerScreen.Content.Event {
        // Uses NTP-corrected time rather than the device clock. Each event's type is recomputed
        // from that time and from whether its id is in the reminder set.
        val now = Date(ntp.currentTimeMillis)
        return copy(
                item = item.copy(
                        info = item.info.copyWithValidType(
                                now,
                                eventsWithReminder.contains(item.info.id)
                        ),
                        futureEvents = item.futureEvents.map {
                            it.copyWithValidType(now, eventsWithReminder.contains(it.id))
                        }
                )
        )
    }

    private fun updateChannel(content: PlayerScreen.Content.Channel): Observable<PlayerScreen.Content<*>> {
        val eventsByDay = content.item.eventsByDay
        val addToFavoritesObservable = channelsFavoritesManager.observeFavoriteStatusById(content.item.id)
        val eventsObservable = if (eventsByDay.isNotEmpty()) {
            // re-evaluates event types once a minute
            val timerEmitter = Observable.timer(1, TimeUnit.MINUTES)
                    .map { Unit }
                    .repeat()
                    .startWith(Unit)

            // Reminders are watched only for events typed FUTURE or FUTURE_WITH_REMINDER.
            RemindersManager.observeEventsIdsWithReminders(eventsByDay
                    .flatMap { it.events }
                    .map { it.info }
                    .filter { it.type == EventType.FUTURE || it.type == EventType.FUTURE_WITH_REMINDER }
            )
                    .let {
                        // timer emits once after a minute and repeat resubscribes, so combined
                        // with startWith it ticks now and then every minute. Each tick, or each
                        // change in reminders, retypes every event of every day against the
                        // current NTP time.
                        Observable.combineLatest(
                                it,
                                timerEmitter
                        ) { eventsWithReminder: Set<String?>, _: Unit ->
                            val now = Date(ntp.currentTimeMillis)
                            eventsByDay.map { day ->
                                day.copy(
                                        events = day.events.map { event ->
                                            event.copyWithValidType(now, eventsWithReminder.contains(event.id))
                                        }
                                )
                            }
                        }
                    }
        } else {
            // An empty schedule is passed through as a single value, so no timer or reminder
            // subscription is made.
            Observable.just(eventsByDay)
        }

        return Observable.combineLatest(addToFavoritesObservable, eventsObservable) { isFavorite: Boolean?, events: List<EventsByDay> ->
            content.copy(item = content.item.copy(
                    favorite = isFavorite,
                    eventsByDay = events
            ))
        }
    }

    /**
     * The content is pushed first, then the minimized flag, then backToParent is stored.
     */
    fun setContent(contentId: ContentIdentity?, minimized: Boolean = false, backToParent: Boolean = false) {
        contentSubject.onNext(contentId)
        onMinimizedStateChanged(minimized)
        this.backToParent = backToParent
    }

    /**
     * Feeds the combineLatest in observeScreenState, so the current state is re-emitted with the
     * new screen status.
     */
    fun onMinimizedStateChanged(minimized: Boolean) {
        minimizedSubject.onNext(minimized)
    }

    /**
     * distinctUntilChanged downstream ignores repeats, so only a real change rebuilds the state
     * and its navigation mode.
     */
    fun setPlayerIdleState(isIdle: Boolean) {
        playerIdleSubject.onNext(isIdle)
    }
}
