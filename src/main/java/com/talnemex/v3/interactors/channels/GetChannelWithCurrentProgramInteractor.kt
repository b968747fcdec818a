package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.interactors.list.GetAllItemsInteractor
import com.talnemex.v3.items.CurrentProgramLineItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

/**
 * The line of the channel with the given slug, null when no channel has it. The event on air is
 * filled in later by the items updater.
 */
class GetChannelWithCurrentProgramInteractor : SingleInteractor<CurrentProgramLineItem?, GetChannelWithCurrentProgramInteractor.Params> {
    data class Params(val channelSlug: String, val title: String)

    private val getAllChannels = GetAllItemsInteractor(object : GetChunkInteractor<ChannelsParams, ShortChannelDto> {
        override fun interact(params: ChannelsParams) = Api().getShortChannels(params)
    })

    override fun interact(params: Params): Single<CurrentProgramLineItem?> = getAllChannels.interact(ChannelsParams()).map { channels ->
        channels.firstOrNull { it.slug == params.channelSlug }
            ?.let { CurrentProgramLineItem(it.id, ShortChannelItem.fromDto(it), null) }
    }
}
