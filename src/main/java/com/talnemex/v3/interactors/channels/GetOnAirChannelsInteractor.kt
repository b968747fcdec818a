package com.talnemex.v3.interactors.channels

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

/** A page of channels; the events on air are filled in later by the items updater. */
class GetOnAirChannelsInteractor : GetChunkInteractor<ChannelsParams, OnAirChannelItem> {
    private val getChannels = GetChannelsInteractor()

    override fun interact(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, OnAirChannelItem>> =
        getChannels.interact(params).map { chunk -> chunk.mapItems { OnAirChannelItem(it) } }
}
