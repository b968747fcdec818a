/*
 * Keeps a shared cache of per-channel programme events and works out which event is airing at a
 * given moment on each channel, fetching missing ranges on demand. observeAndFetchCurrentEvents
 * re-evaluates every minute using NTP time and hands off to observeAndFetchEventsByTime. That
 * method maps the cached intervals through getEpgInfo and asks the fetcher to load any channel
 * still reported as Loading. getOrLoadEventsByInterval is a separate one-shot path: it loads the
 * missing part of a range directly through the interactor, stores it in the same cache and then
 * reads the result back from the cache.
 */
package com.talnemex.v3.entities.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.tv.guide.core.EventsCache
import com.talnemex.tv.guide.core.EventsCacheFetcher
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.RawEventItem
import rx.Observable
import rx.Single
import java.util.Date
import java.util.concurrent.TimeUnit

object EventsManager {
    private val loadEvents = LoadEventsInteractor()
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    val cache: EventsCache<RawEventItem> = EventsCache<RawEventItem>({ it.startAt }, { it.endAt })

    /**
     * The fetcher is limited to a window running from the start of the day epgPageDaysBackward
     * days ago to the end of the day epgPageDaysForward days ahead, computed once from the device
     * clock when the object is first initialised.
     */
    val eventsFetcher: EventsCacheFetcher<RawEventItem> = EventsCacheFetcher(
        loadEvents,
        cache,
        Day.fromTime(Date()).copyWithDaysOffset(-ConfigManager.getInstance().config.epgPageDaysBackward).startAt.time,
        Day.fromTime(Date()).copyWithDaysOffset(ConfigManager.getInstance().config.epgPageDaysForward).endAt.time
    )

    fun observeAndFetchCurrentEvents(channelsIds: List<String>): Observable<Map<String, EpgInfo>> {
        return if (channelsIds.isEmpty()) {
            Observable.just(emptyMap())
        } else {
            // Emits immediately and then once a minute; switchMap drops the previous minute's
            // cache subscription, so only the latest time is observed.
            Observable.interval(0, 1, TimeUnit.MINUTES).switchMap {
                val now = Date(ntp.currentTimeMillis)
                observeAndFetchEventsByTime(channelsIds, now)
            }
        }
    }

    fun observeAndFetchEventsByTime(channelsIds: List<String>, time: Date): Observable<Map<String, EpgInfo>> {
        return cache.observeLoadedIntervalsAroundTime(channelsIds, time)
            .map { intervals -> channelsIds.associateWith { getEpgInfo(intervals[it], time.time) } }
            .doOnNext { epg ->
                // Request events for channels whose interval around the time isn't loaded yet
                val toLoad = channelsIds.filter { epg[it] is EpgInfo.Loading }
                // Only channels whose entry came out as Loading are requested, so channels already
                // Loaded or Unavailable cause no fetch.
                if (toLoad.isNotEmpty()) {
                    eventsFetcher.fetchEventsAroundTime(toLoad, time)
                }
            }
    }

    fun getOrLoadEventsByInterval(channelId: String, from: Date, to: Date): Single<List<RawEventItem>> {
        // from equal to to is allowed; a reversed range throws at call time rather than as an
        // error inside the returned Single.
        if (to < from) {
            throw IllegalArgumentException("'to' should be greater or equal 'from'")
        }
        // A null interval from the cache means nothing needs loading and the network call is
        // skipped. The result is read back from the cache around from, not taken from the loaded
        // list, then trimmed to events overlapping the range, so an event ending exactly at from
        // or starting exactly at to is dropped.
        return Single.fromCallable { cache.getIntervalToLoad(channelId, from.time, to.time) }
            .flatMap { interval -> interval?.let { loadEvents.interact(EventsParams(channelId, Date(it.start), Date(it.end))).doOnSuccess { loaded -> cache.saveEvents(channelId, it, loaded) } } ?: Single.just(emptyList<RawEventItem>()) }
            .map { cache.getChannelEventsAroundTime(channelId, from)?.events.orEmpty() }
            .map { events -> events.filter { it.startAt.before(to) && it.endAt.after(from) } }
    }

    /**
     * Example: an interval covering 10:00 to 14:00 with now at 12:30 and an event from 12:00 to
     * 13:00 gives Loaded, and the same interval with no event covering 12:30 gives Unavailable. A
     * null interval, or one not containing now, gives Loading.
     */
    internal fun getEpgInfo(interval: IntervalWithEvents<RawEventItem>?, now: Long): EpgInfo {
        return if (interval == null || interval.interval?.containsTime(now) != true) {
            EpgInfo.Loading
        } else {
            val fromServer = interval.events.firstOrNull { it.isCurrent(now) }
            if (fromServer == null) {
                EpgInfo.Unavailable
            } else {
                EpgInfo.Loaded(fromServer)
            }
        }
    }

    /**
     * Both ends are inclusive, so when one event ends exactly as the next starts, both match and
     * getEpgInfo takes the first in list order.
     */
    private fun RawEventItem.isCurrent(now: Long = ntp.currentTimeMillis): Boolean {
        return startAt.time <= now && endAt.time >= now
    }
}
