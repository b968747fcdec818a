/*
 * Loads a program's events on one channel. It waits for network info, catch-up blackout intervals
 * and channel details together, then requests the events for the region. Each event is built with
 * those inputs and an NTP-based current time, and the list is sorted by start time.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.entities.NetworkInfoCache
import com.talnemex.v3.items.ProgramEventItem
import rx.Single
import java.util.Date

object LastLoadedChannelProgramEventsCache :
        LastLoadedItemCache<List<ProgramEventItem>, LastLoadedChannelProgramEventsCache.Id>() {

    private val ntp = Ntp.getInstance(TvApplication.instance)

    override fun load(id: Id): Single<List<ProgramEventItem>> {
        val catchupBlackoutIntervals = BlackoutsCache.getCatchupBlackoutIntervals(id.channelId)
        val channelDetails = ChannelsDetailsCache.get(id.channelId)
        // The zip yields a nested `Single` holding the events request, and `flatMap` flattens it.
        // A failure in any of the three inputs fails the load.
        return Single.zip(NetworkInfoCache.get(), catchupBlackoutIntervals, channelDetails) { info, blackouts, channel ->
            Api().getShortEventsByProgram(id.programId, id.channelId, info.regionUid)
                    .map {
                        // Taken once per response, so every item in the list shares the same
                        // current time.
                        val now = Date(ntp.currentTimeMillis)
                        it.map { eventDto ->
                            ProgramEventItem.fromDto(eventDto, blackouts, channel.info.catchupPeriod, channel.info.name, channel.info.logo, now)
                        }.sortedBy { item -> item.startAt }
                    }
        }.flatMap { it }
    }

    /**
     * As a data class, two ids with equal channel and program ids are equal.
     */
    data class Id(val channelId: String, val programId: String)
}
