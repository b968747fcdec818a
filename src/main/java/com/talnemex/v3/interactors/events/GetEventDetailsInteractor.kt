/*
 * Emits cached event details for an event id at once, passing the NTP-based current time to
 * copyWithValidType, and then emits them again with the program's events attached once the
 * program-events cache returns them. That lookup is keyed by the event's channel and program ids,
 * so it can start only after the details arrive.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedChannelProgramEventsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.EventDetailsItem

import java.util.Date

import rx.Observable

class GetEventDetailsInteractor : ObservableInteractor<EventDetailsItem, String> {

    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: String): Observable<EventDetailsItem> =
        LastLoadedEventDetailsCache.get(params)
            .flatMapObservable {
                val event = it.copyWithValidType(Date(ntp.currentTimeMillis))
                LastLoadedChannelProgramEventsCache.get(
                    LastLoadedChannelProgramEventsCache.Id(
                        event.info.channelId,
                        event.info.programId
                    )
                )
                    .toObservable()
                    .map { programEvents -> event.copyWithProgramEvents(programEvents) }
                    .startWith(event)
            }
}
