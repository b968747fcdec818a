/*
 * Emits a channel stub item for the channel id given to the constructor. The details come from a
 * request wrapped in RxSingleCache, and the favorite flag comes from ChannelsFavoritesManager.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.items.ChannelDetailsStubItem
import rx.Observable

class ObserveChannelDetailsStubInteractor(private val channelId: String) :
    ObservableInteractor<ChannelDetailsStubItem, NoParams> {
    private val cache = RxSingleCache(true) {
        Api().getChannelDetails(channelId).map { ChannelDetailsStubItem.fromDto(it) }
    }

    override fun interact(params: NoParams): Observable<ChannelDetailsStubItem> = Observable
        .combineLatest(
            cache.get().toObservable(),
            ChannelsFavoritesManager.observeFavoriteStatusById(channelId)
        ) { item, favorite ->
            item.copy(favorite = favorite)
        }
}
