/*
 * Supplies guide programs from the shared EventsManager cache and converts RawEventItem entries to
 * EpgEventItem. Construction fixes a window that runs from the start of the day
 * epgPageDaysBackward days ago to the end of the day epgPageDaysForward days ahead. It also
 * subscribes to cache updates and forwards each updated channel id to the main thread. When a
 * channel has a loaded interval but no events, the gap is filled with placeholder unavailable
 * events of at most four hours each. getPrograms also requests fetches for channels whose cached
 * interval does not cover the asked range, and release ends the subscription.
 */
package com.talnemex.leanback.guide

import android.os.Handler
import android.os.Looper
import com.talnemex.epg.ProgramDataManager
import com.talnemex.epg.items.EpgEventItem
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.RawEventItem
import rx.Subscription
import java.util.Date
import kotlin.math.min

class GuideProgramManager : ProgramDataManager() {

    /**
     * Posting through the main looper makes notifyProgramsUpdated run on the main thread,
     * whichever thread the cache emits on.
     */
    val handler = Handler(Looper.getMainLooper())
    private val maxUnavailableLength: Long = 4 * 60 * 60 * 1000 // 4 hours in millis
    private val minTimestamp: Date
    private val maxTimestamp: Date
    private val cacheUpdates: Subscription

    init {
        val epgPageDaysBackward = ConfigManager.getInstance().config.epgPageDaysBackward
        minTimestamp = Date(
            Day.fromTime(Date())
                .copyWithDaysOffset(-epgPageDaysBackward)
                .startAt.time
        )
        val epgPageDaysForward = ConfigManager.getInstance().config.epgPageDaysForward
        maxTimestamp =
            Date(
                Day.fromTime(Date())
                    .copyWithDaysOffset(epgPageDaysForward)
                    .endAt.time
            )
        // Each emitted id becomes its own single-element notification.
        cacheUpdates = EventsManager.cache.observeUpdatedChannelsIds().subscribeBy {
            handler.post {
                notifyProgramsUpdated(listOf(it))
            }
        }
    }


    /** Stops the cache updates; the guide that owns this manager calls it when it is destroyed. */
    fun release() = cacheUpdates.unsubscribe()

    override fun getAllCachedEventsForChannel(channelId: String): List<EpgEventItem> {
        return getAllLoadedEvents(channelId).map { mapEvent(it) }
    }

    private fun mapEvent(raw: RawEventItem): EpgEventItem {
        return EpgEventItem(
            id = raw.id,
            startDate = raw.startAt,
            endDate = raw.endAt,
            channelId = raw.channelId,
            title = raw.name,
            subtitle = raw.subtitle,
            preview = raw.preview,
            description = raw.descriptionHtml,
            source = raw
        )
    }

    /**
     * Loaded intervals with no events mean the channel was fetched but is empty, so it gets
     * placeholders across the whole window. Without loaded intervals, the empty list is returned
     * as it is.
     */
    fun getAllLoadedEvents(channelId: String): List<RawEventItem> =
        EventsManager.cache.getAllLoadedEvents(channelId).let {
            if (EventsManager.cache.getLoadedIntervals(channelId).isNotEmpty() && it.isEmpty()) {
                createUnavailable(minTimestamp, maxTimestamp, channelId)
            } else {
                it
            }
        }

    fun getChannelEventsAroundTime(
        channelId: String,
        time: Date,
        startTime: Long,
        endTime: Long
    ): IntervalWithEvents<RawEventItem>? =
        EventsManager.cache.getChannelEventsAroundTime(channelId, time)?.let {
            // Only an empty event list is replaced; null events and non-empty lists pass through
            // unchanged.
            if (it.events?.isEmpty() == true) IntervalWithEvents(
                Interval(startTime, endTime),
                createUnavailable(Date(startTime), Date(endTime), channelId)
            ) else it
        }

    override fun getPrograms(
        channelIds: List<String>,
        startTime: Long,
        endTime: Long,
        requestMissing: Boolean
    ): Map<String, List<EpgEventItem>> {
        // The cache lookup uses the midpoint of the range, so 10:00 to 14:00 looks up 12:00.
        val date = Date((endTime + startTime) / 2)
        return channelIds
            .associateWith {
                // The whole fixed window is passed as the bounds, so any placeholders span it
                // instead of just the visible range.
                getChannelEventsAroundTime(it, date, minTimestamp.time, maxTimestamp.time)
            }
            .let {
                if (requestMissing) {
                    // A channel counts as missing when it has no cached interval or its interval
                    // lacks either end of the requested range.
                    val missingChannelIds = channelIds.filter { id ->
                        val intervals = it[id]?.interval
                        intervals == null || !(
                                intervals.containsTime(startTime) && intervals.containsTime(
                                    endTime
                                )
                                )
                    }
                    if (missingChannelIds.isNotEmpty()) {
                        // The returned map has already been built from current cache contents, so
                        // this fetch does not change the result of this call.
                        EventsManager.eventsFetcher.fetchEventsAroundTime(missingChannelIds, date)
                    }
                }

                // Channels with nothing cached map to an empty list.
                it.mapValues { (_, value) ->
                    value?.events?.map { event ->
                        mapEvent(event)
                    } ?: listOf()
                }
            }
    }

    fun createUnavailable(minTimestamp: Date, maxTimestamp: Date, channelId: String): List<RawEventItem> {
        val result = mutableListOf<RawEventItem>()
        // Equal or reversed bounds give an empty list.
        if (maxTimestamp > minTimestamp) {
            var rangeStart = minTimestamp.time
            while (rangeStart < maxTimestamp.time) {
                // A ten-hour span yields pieces of 4, 4 and 2 hours, and the last piece ends
                // exactly at maxTimestamp.
                val length = min(maxTimestamp.time - rangeStart, maxUnavailableLength)
                result.add(
                    RawEventItem.createUnavailable(
                        start = Date(rangeStart),
                        end = Date(rangeStart + length),
                        chId = channelId
                    )
                )
                rangeStart += length
            }
        }
        return result
    }
}
