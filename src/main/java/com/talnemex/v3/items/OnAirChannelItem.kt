/*
 * Pairs a channel with its optional current event, schedule flag and stream URL, and exposes the
 * channel's own identity and id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

data class OnAirChannelItem(
    val channel: ShortChannelItem,
    val currentEvent: ShortEventInChannelItem? = null,
    val scheduleUnavailable: Boolean = false,
    val streamUrl: String? = null
) : WithContentIdentity, WithId, Serializable {
    /**
     * Both keys are copied from channel once at construction.
     */
    override val identity: ContentIdentity = channel.identity
    override val id: String = channel.id
}
