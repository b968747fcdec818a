package com.talnemex.cache

import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

/**
 * All channels, the given (favorite) ids first, as loaded for the last id list; another id list
 * loads them again.
 */
object LastLoadedAllChannelsCache : LastLoadedItemCache<List<OnAirChannelItem>, List<String>>() {
    override fun load(id: List<String>): Single<List<OnAirChannelItem>> =
        GetChannelsInteractor().interact(ChannelsParams(startWithIds = id, loadUntilComplete = true))
            .map { chunk -> chunk.items.map { OnAirChannelItem(it) } }
}
