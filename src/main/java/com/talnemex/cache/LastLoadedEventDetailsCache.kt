/*
 * Loads and keeps the last requested event details. The short event DTO is fetched by id. Then its
 * channel details, EPG event details and catch-up blackouts are zipped and merged by
 * EventDetailsCombiner.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.items.EventDetailsItem
import rx.Single
import rx.functions.Func1

object LastLoadedEventDetailsCache : LastLoadedItemCache<EventDetailsItem, String>() {

    private val api = Api()
    /**
     * Internal so that EventDetailsCombiner reads the current time from this same Ntp instance.
     */
    internal val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun load(id: String): Single<EventDetailsItem> =
        api.getShortEventDetails(id).flatMap(eventDetailsLoader())

    private fun eventDetailsLoader() = Func1<ProgramEventDto, Single<EventDetailsItem>> { eventDto ->
        Single.zip(
            ChannelsDetailsCache.get(eventDto.channelId),
            EpgCache.getEventDetails(eventDto.programId),
            BlackoutsCache.getCatchupBlackoutIntervals(eventDto.channelId),
            EventDetailsCombiner(eventDto)
        )
    }
}
