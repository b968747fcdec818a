/*
 * Narrows a competition's loaded calendar to one day and a set of channels, giving the bare event
 * info.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortChannelItem
import rx.Single

/** The competition's broadcasts that start on the day on one of the channels, in time order. */
class GetCompetitionEventsByChannelsAndDay(
    private val day: Day,
    private val competitionId: String,
    private val channels: List<ShortChannelItem>
) : SingleInteractor<List<ProgramEventInfoItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<ProgramEventInfoItem>> = CompetitionEventsLoader.load(competitionId).map { calendar ->
        val channelIds = channels.map { it.id }.toSet()
        // The day is half-open: an event starting exactly at day.startAt counts, one starting at
        // day.endAt does not; the loader's start-time sort gives the order.
        calendar.events.filter { it.channelId in channelIds && !it.startAt.before(day.startAt) && it.startAt.before(day.endAt) }.map { it.info }
    }
}
