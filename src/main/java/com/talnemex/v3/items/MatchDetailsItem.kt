/*
 * Turns a match DTO into a display item. fromDto builds the program event first, but only when the
 * DTO has an event and a channel is given. It then derives the match info from that event and
 * picks the description. Last it builds the playable info and the highlights. Once the item
 * exists, playableInfo chooses which playable source applies from the event type.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.MatchDetailsDto

import java.util.Date

data class MatchDetailsItem(
    val info: MatchInfoItem,
    val descriptionHtml: String?,
    val livePlayableInfo: PlayableContentInfo?,
    val eventPlayableInfo: PlayableContentInfo?,
    val highlights: List<MatchHighlightItem>,
    val event: ProgramEventItem?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    /**
     * The list identity comes from the match info, so two items for the same match compare as the
     * same entry.
     */
    override val id = info.id

    override val identity = ContentIdentity.match(id)

    /**
     * A CATCHUP event plays its recording and a CURRENT event plays the live channel. Any other
     * type, or no event, leaves the match unplayable (null).
     */
    override val playableInfo = when (info.event?.type) {
        EventType.CATCHUP -> eventPlayableInfo
        EventType.CURRENT -> livePlayableInfo
        else -> null
    }

    companion object {
        fun fromDto(
            dto: MatchDetailsDto,
            now: Date,
            catchupBlackouts: List<Interval> = emptyList(),
            channel: ChannelDetailsItem? = null
        ): MatchDetailsItem {
            // The event can only be built when the channel that broadcasts it is known
            val eventItem = dto.event?.let { eventDto ->
                channel?.let {
                    ProgramEventItem.fromDto(
                        eventDto,
                        catchupBlackouts,
                        it.info.catchupPeriod,
                        it.info.name,
                        it.info.logo,
                        now
                    )
                }
            }
            // The info is built before the highlights because each highlight copies the match
            // title and start time from it.
            val info = MatchInfoItem.fromDetailsDto(dto, eventItem?.info)
            // A description that is null or only whitespace, such as "  ", falls back to the
            // event's description. Event playback exists only when both the channel and the event
            // are present.
            return MatchDetailsItem(
                info = info,
                descriptionHtml = dto.descriptionHtml?.takeIf { !it.isBlank() } ?: eventItem?.descriptionHtml,
                livePlayableInfo = channel?.playableInfo,
                eventPlayableInfo = channel?.let { channelItem ->
                    eventItem?.let {
                        PlayableContentInfo.fromChannelEvent(
                            channelItem,
                            eventItem
                        )
                    }
                },
                highlights = dto.highlights?.map { MatchHighlightItem.fromDto(it, info.title, info.startAt) }
                    ?: emptyList(),
                event = eventItem
            )
        }
    }
}
