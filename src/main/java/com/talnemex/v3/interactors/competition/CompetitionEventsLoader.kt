/*
 * Zips a competition with every page of its matches, keeps only matches that have a broadcast
 * event, then fetches the catch-up blackouts of those events' channels. From the events and
 * blackouts, load() builds the calendar info and the time-ordered event list; the interactors in
 * this package call it and keep only the part they need.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.BlackoutsCache
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.interactors.list.GetAllItemsInteractor
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Single
import java.util.Date

/**
 * A competition's calendar from its matches: the broadcasts of all of them in time order, the days
 * they fall on and the channels that show them.
 */
internal object CompetitionEventsLoader {
    /**
     * Follows the matches paging until no next page, so load() sees every match of the
     * competition.
     */
    private val getAllMatches = GetAllItemsInteractor(object : GetChunkInteractor<MatchesParams, MatchDto> {
        override fun interact(params: MatchesParams) = Api().getMatches(params)
    })

    /**
     * A missing competition name becomes an empty title, and matches without an event are dropped
     * before blackouts are asked for.
     */
    fun load(competitionId: String): Single<CompetitionEventsCalendarItem> = Single
        .zip(Api().getCompetition(competitionId), getAllMatches.interact(MatchesParams(competitionId))) { competition, matches ->
            competition.name.orEmpty() to matches.mapNotNull { it.event }
        }
        .flatMap { (title, events) ->
            BlackoutsCache.getCatchupBlackoutIntervals(events.map { it.channel.id }.distinct()).map { blackouts ->
                val now = Date(Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis)
                // The calendar block shows each broadcast as an event of the competition.
                val items = events
                    .map { ProgramEventInfoItem.fromShortDto(it, blackouts[it.channel.id].orEmpty(), now) }
                    .map { ProgramEventItem("", "", "", null, "", competitionId, it, null, null) }
                    .sortedBy { it.startAt }
                // Days are taken from the already sorted items, each day once; channels keep the
                // order their events come in, one per id.
                val info = CompetitionCalendarInfo(
                    competitionId,
                    title,
                    items.map { Day.fromTime(it.startAt) }.distinct(),
                    events.map { ShortChannelItem.fromDto(it.channel) }.distinctBy { it.id }
                )
                CompetitionEventsCalendarItem(info, items)
            }
        }
}
