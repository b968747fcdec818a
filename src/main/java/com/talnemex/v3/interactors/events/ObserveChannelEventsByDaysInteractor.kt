/*
 * Builds a per-day program guide for one channel. It reads the channel from cache, picks a day
 * window around the NTP-based current day, and loads every event in that window with one call. It
 * then splits them into one EventsByDay per day. Each day's list holds the events that overlap it,
 * turned into program event items with the channel's name, logo and catch-up period.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.ProgramEventItem

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Single

class ObserveChannelEventsByDaysInteractor(
    private val daysBackwardPeriod: Int? = null,
    private val daysForwardPeriod: Int? = null
) : SingleInteractor<List<EventsByDay>, String> {

    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: String): Single<List<EventsByDay>> =
        ChannelsDetailsCache.get(params)
            .flatMap { channel ->
                val currentDay = Day.fromTime(Date(ntp.currentTimeMillis))
                val daysForward =
                    daysForwardPeriod ?: ConfigManager.getInstance().config.epgPageDaysForward
                // Backward days come from the constructor, else from the channel's catch-up period
                // in days if it lies in 0..21, else from config; for example, a 7-day catch-up
                // starts the window 7 days back.
                val daysBackward = (daysBackwardPeriod ?: channel
                    .info
                    .catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt()
                    ?.takeIf { it in validChannelGuideDaysBackwardInterval }
                ?: ConfigManager.getInstance().config.epgPageDaysBackward)
                val daysRange = currentDay.copyWithDaysOffset(-daysBackward)..currentDay.copyWithDaysOffset(daysForward)
                EventsManager.getOrLoadEventsByInterval(
                    channelId = channel.id,
                    from = daysRange.start.startAt,
                    to = daysRange.endInclusive.endAt
                ).map { allRawEvents ->
                    daysRange.map { day ->
                        val now = Date(ntp.currentTimeMillis)
                        EventsByDay(
                            day = day,
                            events = allRawEvents
                                .filter {
                                    // Both comparisons are strict, so an event spanning midnight
                                    // appears under both days, while one ending exactly at the
                                    // day's start is left out.
                                    it.startAt.before(day.endAt) && it.endAt.after(day.startAt)
                                }
                                .map {
                                    ProgramEventItem.fromRaw(
                                        raw = it,
                                        catchupPeriod = channel.info.catchupPeriod,
                                        channelName = channel.info.name,
                                        channelLogo = channel.info.logo,
                                        now = now
                                    )
                                }
                        )
                    }
                }
            }

    companion object {
        /**
         * Catch-up periods outside this range fall back to the configured backward days.
         */
        private val validChannelGuideDaysBackwardInterval = 0..21
    }
}
