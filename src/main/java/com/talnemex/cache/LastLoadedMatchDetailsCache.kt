/*
 * Loads and keeps the last requested match details. If the match DTO has an event with a channel
 * id, that channel's details and catch-up blackouts are zipped and passed to
 * MatchDetailsItem.fromDto with the NTP time. Otherwise the item is built from the DTO and the
 * time alone.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.utils.Interval
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.MatchDetailsItem
import java.util.Date
import rx.Single

object LastLoadedMatchDetailsCache: LastLoadedItemCache<MatchDetailsItem, String>() {

    private val api = Api()
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun load(id: String) = api.getMatchDetails(id).flatMap { dto ->
        val eventId = dto.event?.channelId
        if (eventId != null) {
            Single.zip(
                ChannelsDetailsCache.get(eventId),
                BlackoutsCache.getCatchupBlackoutIntervals(eventId),
                { channel: ChannelDetailsItem, blackouts: List<Interval> ->
                    val currentDate = Date(ntp.currentTimeMillis)
                    MatchDetailsItem.fromDto(dto, currentDate, blackouts, channel)
                }
            )
        } else {
            val currentDate = Date(ntp.currentTimeMillis)
            Single.just(MatchDetailsItem.fromDto(dto, currentDate))
        }
    }
}
