/*
 * Recomputes a match event's blackout flag and display type from its channel's blackout intervals
 * and one fixed time.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.utils.Interval
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProgramEventInfoItem
import java.util.Date

/** Judges a match's broadcast against the catch-up blackouts of its channel at the given time. */
internal class MatchBlackoutMapper(
    private val channelIdToBlackout: Map<String, List<Interval>>,
    private val now: Date
) : (MatchInfoItem) -> MatchInfoItem {
    /**
     * A match without an event comes back with its event still null.
     */
    override fun invoke(match: MatchInfoItem): MatchInfoItem = match.copy(event = match.event?.let { event ->
        val interval = Interval(event.startAt.time, event.endAt.time)
        // Blacked out when any interval of the channel intersects the event's start-to-end span; a
        // channel absent from the map has none, so it is not.
        val blackout = channelIdToBlackout[event.channelId].orEmpty().any { it.intersects(interval) }
        event.copy(
            isCatchupBlackout = blackout,
            type = ProgramEventInfoItem.typeOf(event.startAt, event.endAt, event.catchupPeriod, blackout, event.hasReminder, now)
        )
    })
}
