/*
 * Keeps a list of loaded time intervals with their events for each channel id, and merges each
 * newly saved interval with any it intersects, so the stored span grows as data arrives.
 * saveEvents is the only writer: it replaces the channel's list, then pushes the channel id
 * through a subject. observeLoadedIntervalsAroundTime turns those ids into fresh lookups of the
 * interval containing a time. getIntervalToLoad tells callers which span still needs fetching.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import rx.Observable
import rx.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.min

/**
 * Represents thread safe cache of epg to save events / schedule items in
 * Allow save specific interval and getting saved intervals
 */
class EventsCache<TEvent : WithId>(val eventStartTime: (TEvent) -> Date, val eventEndTime: (TEvent) -> Date) {
    /**
     * Each write swaps in a whole new list, so readers outside the lock see either the old list or
     * the new one for a channel.
     */
    private val cache = ConcurrentHashMap<String, List<IntervalWithEvents<TEvent>>>()
    private val onEventsChangedForChannels = PublishSubject.create<String>()

    fun observeUpdatedChannelsIds(): Observable<String> = onEventsChangedForChannels

    fun observeEventsAroundTime(channelsIds: List<String>, time: Date): Observable<Map<String, List<TEvent>>> {
        return observeLoadedIntervalsAroundTime(channelsIds, time).map { it.mapValues { it.value.events } }
    }

    /**
     * Emits once on subscription through startWith, then again after each save to one of the given
     * channels, keeping only the newest pending id. Channels with no interval containing the time
     * are left out of the map.
     */
    fun observeLoadedIntervalsAroundTime(channelsIds: List<String>, time: Date): Observable<Map<String, IntervalWithEvents<TEvent>>> {
        return onEventsChangedForChannels
                .onBackpressureLatest()
                .filter { id -> channelsIds.any { it == id } }
                .map { Unit }
                .startWith(Unit)
                .map {
                    channelsIds
                            .mapNotNull { id ->
                                getChannelEventsAroundTime(id, time)?.let { id to it }
                            }
                            .toMap()
                }
    }

    fun getChannelEventsAroundTime(id: String, time: Date): IntervalWithEvents<TEvent>? = cache[id]?.firstOrNull { it.interval.containsTime(time.time) }
    fun getLoadedIntervals(channelId: String): List<Interval> = cache[channelId]?.map { it.interval }.orEmpty()
    fun getAllLoadedEvents(channelId: String): List<TEvent> = cache[channelId]?.flatMap { it.events }.orEmpty()

    /** The span still to load for [from, to], or null when one loaded interval already covers it. */
    fun getIntervalToLoad(channelId: String, from: Long, to: Long): Interval? =
            Interval(from, to).takeIf { cache[channelId].orEmpty().none { it.interval.containsTime(from) && it.interval.containsTime(to) } }

    /**
     * Synchronized so that two saves for one channel can't both read the old list and lose one
     * merge.
     */
    @Synchronized
    fun saveEvents(channelId: String, loadedInInterval: Interval, events: List<TEvent>) {
        val allExistingIntervals = cache[channelId].orEmpty()
        // Widened to cover the events' own span. With no events, the sentinels leave the loaded
        // interval as it is, so [100, 200] stays [100, 200].
        val newInterval = IntervalWithEvents(Interval(Math.min(loadedInInterval.start, eventsMinStartTime(events)), Math.max(loadedInInterval.end, eventsMaxEndTime(events))), events)
        val intersections = allExistingIntervals.filter { newInterval.isIntersectWith(it) } + newInterval
        val minStart = intersections.minByOrNull { it.interval.start }?.interval?.start ?: newInterval.interval.start
        val maxEnd = intersections.maxByOrNull { it.interval.end }?.interval?.end ?: newInterval.interval.end
        val combinedInterval = Interval(minStart, maxEnd)
        // Existing intervals come before the new one, so on a duplicate id distinctBy keeps the
        // already cached event.
        val allIntervalsEvents = intersections.flatMap { it.events }.distinctBy { it.id }.sortedBy(eventStartTime)
        val combinedAndSorted = IntervalWithEvents(combinedInterval, allIntervalsEvents)
        val notAffectedByNewIntervals = allExistingIntervals.minus(intersections)
        cache[channelId] = notAffectedByNewIntervals.plus(combinedAndSorted)
        onEventsChangedForChannels.onNext(channelId)
    }

    /**
     * Takes the first event whose [start, end) holds the time, otherwise the one with the closest
     * boundary. For events 10–20 and 30–40 at t=27, the closest distances are 7 and 3, giving
     * index 1. An empty list gives null.
     */
    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int? {
        val t = selectedTime.time
        val inSelectedIntervalIndex = events
                .withIndex()
                .firstOrNull { eventStartTime(it.value).time <= t && eventEndTime(it.value).time > t }
        return (inSelectedIntervalIndex ?: events
                .withIndex()
                .minByOrNull { min(abs(t - eventStartTime(it.value).time), abs(t - eventEndTime(it.value).time)) })?.index
    }

    private fun eventsMinStartTime(events: List<TEvent>): Long = events.map { eventStartTime(it).time }.minOrNull() ?: Long.MAX_VALUE
    private fun eventsMaxEndTime(events: List<TEvent>): Long = events.map { eventEndTime(it).time }.maxOrNull() ?: Long.MIN_VALUE
}
