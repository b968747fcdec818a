/*
 * Builds the details-screen state for a channel id. It reads the channel from
 * ChannelsDetailsCache, then combines the channel's watch availability, its events grouped by day
 * and its favorite flag into ChannelDetails.State. A new state is emitted whenever any of these
 * three sources emits.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.items.EventsByDay
import rx.Observable

class ObserveChannelDetailsByIdInteractor : ObservableInteractor<ChannelDetails.State, String> {

    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    override fun interact(params: String): Observable<ChannelDetails.State> = ChannelsDetailsCache
        .get(params)
        .flatMapObservable { channel ->
            Observable.combineLatest(
                availabilityInteractor.interact(channel.playableInfo),
                observeEventsByDay.interact(channel.id).toObservable().startWith(emptyList<EventsByDay>()),
                ChannelsFavoritesManager.observeFavoriteStatusById(channel.id)
            ) { channelAvailability, events, isFavorite ->
                ChannelDetails.State(channel.copy(eventsByDay = events, favorite = isFavorite), channelAvailability)
            }
        }
}
