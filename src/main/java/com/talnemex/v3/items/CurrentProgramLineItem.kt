package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A channel's line with the event on air now (null while unknown). */
data class CurrentProgramLineItem(
    override val id: String,
    val channelItem: ShortChannelItem?,
    val event: RawEventItem?
) : WithId
