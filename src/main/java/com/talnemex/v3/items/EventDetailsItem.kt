package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.util.Date

/**
 * A program event with its program, the other events of that program on its channel (coming ones
 * and those still watchable in catch-up), and how to play it: the channel while on air, the
 * recording after.
 */
data class EventDetailsItem(
    val info: ProgramEventItem,
    val futureEvents: List<ProgramEventItem>,
    val availableCatchups: List<ProgramEventItem>,
    val program: ProgramInfoItem,
    val catchupPlayableInfo: PlayableContentInfo?,
    val channelPlayableInfo: PlayableContentInfo?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    override val id: String get() = info.id
    override val identity: ContentIdentity get() = info.identity

    override val playableInfo: PlayableContentInfo?
        get() = when (info.type) {
            EventType.CURRENT -> channelPlayableInfo
            EventType.CATCHUP -> catchupPlayableInfo
            else -> null
        }

    fun copyWithValidType(now: Date) = copy(info = info.copyWithValidType(now))

    /** The program's other events, split into coming ones and watchable past ones. */
    fun copyWithProgramEvents(events: List<ProgramEventItem>) = events.filter { it.id != info.id }.let { others ->
        copy(
            futureEvents = others.filter { it.isFuture },
            availableCatchups = others.filter { it.type == EventType.CATCHUP }
        )
    }
}
