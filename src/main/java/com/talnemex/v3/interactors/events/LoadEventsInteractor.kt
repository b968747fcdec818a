/*
 * Fetches short EPG events for one channel day by day across the requested window, flattens them
 * into one list and turns each DTO into a raw event item using the channel's catch-up blackout
 * intervals. The region id comes from cached network info, so the per-day requests start only
 * after it resolves.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Api
import com.talnemex.cache.BlackoutsCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.entities.NetworkInfoCache
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.RawEventItem

import rx.Single

class LoadEventsInteractor : SingleInteractor<List<RawEventItem>, EventsParams> {

    private val api = Api()

    override fun interact(params: EventsParams): Single<List<RawEventItem>> {
        // The first day contains endsAfter and the last contains startsBefore, so events crossing
        // the window's edges are fetched.
        val startDay = Day.fromTime(params.endsAfter)
        val endDay = Day.fromTime(params.startsBefore)
        val epgSource = NetworkInfoCache.get().flatMap { info ->
            val observables = (startDay..endDay).toList().map { day ->
                api.getShortEventsByDay(
                    params.channelId,
                    day.middleOfTheDay,
                    info.regionUid
                )
            }
            // Merges the per-day results into one list
            Single.zip(observables) { results ->
                @Suppress("UNCHECKED_CAST")
                results.flatMap { it as List<ProgramEventDto> }
            }
        }

        val catchupEventsSource = BlackoutsCache.getCatchupBlackoutIntervals(params.channelId)

        // Both sources must succeed; an error in either one fails the whole result.
        return Single.zip(epgSource, catchupEventsSource) { dtos, blackouts ->
            dtos.map { RawEventItem.fromDto(it, blackouts) }
        }
    }
}
