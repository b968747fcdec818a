/*
 * Refreshes list items with live state: favorite flags for channels and movies, the current
 * schedule event for channels, reminder flags on program events and an optional stream URL.
 * updateItems and updateItem join five observables with combineLatest, and every combined emission
 * rebuilds the items through fillItem. fillItem copies each known item type with the new values
 * and recurses into segment containers. The channel ids and event infos that drive the sources are
 * collected from the items, including nested segment children, before subscription. Items of any
 * other type pass through unchanged.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.CurrentProgramLineItem
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortEventInChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem

import java.util.Date

import rx.Observable
import rx.functions.Func5

/**
 * @param updateFavorites - indicates do we need update favorite flag.
 * If true then we update favorite flag of channels and movies.
 */
class ItemsUpdater(
    private val updateFavorites: Boolean = true,
    private val observeStreamUrl: Observable<Pair<String, String>?>? = null
) {

    /**
     * Time source read on each fillItem call; its current time becomes the date passed to
     * copyWithValidType.
     */
    private val ntp = Ntp.getInstance(TvApplication.instance)

    /**
     * Given the two channel item classes whose favorite flag fillItem sets by id.
     */
    private val channelsFavoritesCache = FavoritesCache(
        ChannelsFavoritesManager,
        setOf(ShortChannelItem::class, OnAirChannelItem::class)
    )

    /**
     * Given the two movie item classes whose favorite flag fillItem sets by id.
     */
    private val moviesFavoritesCache = FavoritesCache(
        MoviesFavoritesManager,
        setOf(ShortMoviePreviewItem::class, ShortMoviePosterItem::class)
    )

    /**
     * combineLatest emits only after all five sources have emitted at least once, then again
     * whenever any one emits. Each emission maps the original items afresh, so earlier results are
     * not reused. With no stream URL source, a single null stands in so the combination is not
     * held back.
     */
    fun <T> updateItems(items: List<T>): Observable<List<T>> = Observable
        .combineLatest(
            observeFavoritesIfNeeded(channelsFavoritesCache, items),
            observeFavoritesIfNeeded(moviesFavoritesCache, items),
            observeCurrentEventsLoading(items),
            observeEventsIdsWithReminders(items),
            observeStreamUrl ?: Observable.just(null)
        ) { favoriteChannels, favoriteMovies, currentEventsById, eventsWithRemindersIds, streamUrl ->
            items.map {
                fillItem(it, favoriteChannels, favoriteMovies, currentEventsById, eventsWithRemindersIds, streamUrl)
            }
        }

    /**
     * Same pipeline as updateItems for one item wrapped in a list, so the item's own type decides
     * which sources carry data.
     */
    fun <T> updateItem(item: T): Observable<T> = Observable
        .combineLatest(
            observeFavoritesIfNeeded(channelsFavoritesCache, listOf(item)),
            observeFavoritesIfNeeded(moviesFavoritesCache, listOf(item)),
            observeCurrentEventsLoading(listOf(item)),
            observeEventsIdsWithReminders(listOf(item)),
            observeStreamUrl ?: Observable.just(null)
        ) { favoriteChannels, favoriteMovies, currentEventsById, eventsWithRemindersIds, streamUrl ->
            fillItem(item, favoriteChannels, favoriteMovies, currentEventsById, eventsWithRemindersIds, streamUrl)
        }

    /**
     * Without a configured reminders source, one empty set is emitted, so no event is flagged and
     * combineLatest can still fire.
     */
    private fun <T> observeEventsIdsWithReminders(items: List<T>): Observable<Set<String>> = ItemsUpdaterSettings.observeEventsReminders?.let { observeEventsReminders ->
        val flattenItems = items
            .flatMap {
                // Flattens one level: a SegmentItem contributes its children, any other item
                // contributes itself.
                if (it is SegmentItem) it.items
                else listOf(it)
            }
        // A MatchInfoItem whose event is null drops out through mapNotNull.
        val infos = flattenItems
            .mapNotNull {
                when (it) {
                    is ProgramEventItem -> it.info
                    is ProgramEventInfoItem -> it
                    is MatchInfoItem -> it.event
                    else -> null
                }
            }
        observeEventsReminders(infos)
    } ?: Observable.just(setOf())


    /**
     * When updateFavorites is false, the empty set makes fillItem write favorite = false on every
     * channel and movie. Null items are removed before the cache sees them.
     */
    private fun <T> observeFavoritesIfNeeded(
        cache: FavoritesCache,
        items: List<T>
    ): Observable<Set<String>> =
        if (updateFavorites) cache.observeFavorites(items.filterNotNull())
        else Observable.just(setOf())

    /**
     * Every branch casts its copied value back to T, which the suppression covers.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fillItem(
        item: T,
        favoriteChannels: Set<String>,
        favoriteMovies: Set<String>,
        currentEvents: Map<String, EpgInfo>,
        eventsWithRemindersIds: Set<String>,
        streamUrl: Pair<String, String>?
    ): T {
        // Read once per call; nested segment children get their own reading through the recursive
        // calls.
        val currentTime = ntp.currentTimeMillis
        val date = Date(currentTime)
        return when (item) {
            is ShortChannelItem -> {
                item.copy(
                    favorite = favoriteChannels.contains(item.id)
                ) as T
            }
            is OnAirChannelItem -> {
                // scheduleUnavailable is true only for the Unavailable value; a missing or other
                // entry leaves it false and currentEvent null.
                val isEventUnavailable = currentEvents[item.id] == EpgInfo.Unavailable
                val event = (currentEvents[item.id] as? EpgInfo.Loaded)
                    ?.event
                    ?.let { ShortEventInChannelItem(it.id, it.name, it.startAt, it.endAt) }
                // The nested channel's favorite flag is looked up by the OnAirChannelItem's own
                // id.
                val channel = item.channel.copy(
                    favorite = favoriteChannels.contains(item.id)
                )
                // The pair is read as channel id then URL: for ("42", url) only the item with id
                // "42" gets url, and every other on-air channel has its stream URL set to null.
                item.copy(
                    channel = channel,
                    currentEvent = event,
                    scheduleUnavailable = isEventUnavailable,
                    streamUrl = if (streamUrl?.first == item.id) streamUrl?.second else null
                ) as T
            }
            is ProgramEventItem -> {
                // Reminder flag is true only when this event's id is in the reminders set.
                item.copyWithValidType(
                    date,
                    eventsWithRemindersIds.contains(item.id)
                ) as T
            }
            is CurrentProgramLineItem -> {
                // A null channelItem stays null; the favorite lookup uses the line item's id, not
                // the channel's.
                val newChannel = item
                    .channelItem
                    ?.copy(
                        favorite = favoriteChannels.contains(item.id)
                    )
                // Any stored event is replaced by the loaded one, or by null when none is loaded.
                item.copy(
                    event = (currentEvents[item.id] as? EpgInfo.Loaded)?.event,
                    channelItem = newChannel
                ) as T
            }
            is ProgramEventInfoItem -> {
                item.copyWithValidType(
                    date,
                    eventsWithRemindersIds.contains(item.id)
                ) as T
            }
            is MatchInfoItem -> {
                // The reminder lookup uses the nested event's id, not the match's.
                item.copy(
                    event = item
                        .event
                        ?.let { event ->
                            event.copyWithValidType(date, eventsWithRemindersIds.contains(event.id))
                        }
                ) as T
            }
            is ShortMoviePreviewItem -> {
                item.copy(
                    favorite = favoriteMovies.contains(item.id)
                ) as T
            }
            is ShortMoviePosterItem -> {
                item.copy(
                    favorite = favoriteMovies.contains(item.id)
                ) as T
            }
            is SearchResultSegmentItem -> {
                // Containers recurse with the same inputs, so children at any depth get the same
                // treatment as top-level items.
                item.copy(
                    items = item.items.map { search ->
                        fillItem(search, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl)
                    }
                ) as T
            }
            is ContentByProductSegment -> {
                item.copy(
                    items = item.items.map { search ->
                        fillItem(search, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl)
                    }
                ) as T
            }
            is CollectionWithItems -> {
                item.copy(
                    items = item.items.map { search ->
                        fillItem(search, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl)
                    }
                ) as T
            }
            is MatchesSegmentItem -> {
                item.copy(
                    items = item.items.map {
                        fillItem(it, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl)
                    }
                ) as T
            }
            else -> item
        }
    }

    /**
     * distinct drops repeated channels: [A, segment[A, B]] yields [A, B].
     */
    private fun <T> observeCurrentEventsLoading(items: List<T>): Observable<Map<String, EpgInfo>> {
        val channelsIds = findChannelsIds(items).distinct()
        return EventsManager.observeAndFetchCurrentEvents(channelsIds)
    }

    /**
     * Recurses through nested SegmentItem at any depth; only on-air channels and current program
     * lines contribute ids.
     */
    private fun findChannelsIds(items: List<*>): List<String> {
        return items.flatMap {
            when (it) {
                is OnAirChannelItem -> listOf(it.id)
                is CurrentProgramLineItem -> listOf(it.id)
                is SegmentItem -> findChannelsIds(it.items)
                else -> listOf()
            }
        }
    }
}
