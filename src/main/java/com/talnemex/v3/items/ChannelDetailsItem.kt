/*
 * Combines channel info, a favorite flag, per-day events and playable content info into one list
 * item keyed by the channel id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ChannelDetailsDto

data class ChannelDetailsItem(
    val favorite: Boolean?,
    val info: ChannelDetailsInfoItem,
    val eventsByDay: List<EventsByDay>,
    override val playableInfo: PlayableContentInfo
) : WithId,
    WithPlayableContentInfo {

    /**
     * The id is read from info, so the item's id matches its channel info id.
     */
    override val id: String = info.id

    companion object {
        /**
         * When built from a DTO alone, favorite is null and the event list is empty.
         */
        fun fromDto(dto: ChannelDetailsDto): ChannelDetailsItem =
            ChannelDetailsItem(
                favorite = null,
                info = ChannelDetailsInfoItem.fromDto(dto),
                eventsByDay = emptyList(),
                playableInfo = PlayableContentInfo.fromChannelDto(dto)
            )
    }
}
