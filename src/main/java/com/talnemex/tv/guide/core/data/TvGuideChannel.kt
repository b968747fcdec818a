package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

/**
 * One row of the guide: a channel with its events (null while not loaded, empty when there are
 * none) and the position of the event at the selected time. Rows keep the channel's id.
 */
data class TvGuideChannel<TChannel, TEvent>(
    val channel: TChannel,
    val events: List<TEvent>?,
    val selectedPosition: Int?
) : WithId where TChannel : WithId {
    override val id: String get() = channel.id
}
