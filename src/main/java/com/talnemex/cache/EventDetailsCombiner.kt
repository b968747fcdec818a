/*
 * Builds the details for one program event as the zip function in the event details loader. It
 * merges the channel's details, the program's EPG info and the channel's catch-up blackout
 * intervals into one item. The event item is built against the current NTP time, and both event
 * lists start empty.
 */
package com.talnemex.cache

import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ProgramInfoItem
import java.util.Date
import rx.functions.Func3

internal class EventDetailsCombiner(private val eventDto: ProgramEventDto) : Func3<ChannelDetailsItem, ProgramInfoItem, List<Interval>, EventDetailsItem> {
    override fun call(item: ChannelDetailsItem, epg: ProgramInfoItem, blackout: List<Interval>): EventDetailsItem {
        val currentDate = Date(LastLoadedEventDetailsCache.ntp.currentTimeMillis)
        // The channel's catch-up period, name and logo and the blackouts all feed the event item,
        // judged at currentDate.
        val currentEvent = ProgramEventItem.fromDto(eventDto, blackout, item.info.catchupPeriod, item.info.name, item.info.logo, currentDate)

        return EventDetailsItem(
            currentEvent,
            emptyList<ProgramEventItem>(),
            emptyList<ProgramEventItem>(),
            epg,
            PlayableContentInfo.fromChannelEvent(item, currentEvent),
            item.playableInfo
        )
    }
}
