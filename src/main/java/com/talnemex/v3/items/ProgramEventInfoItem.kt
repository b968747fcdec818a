package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ShortEventDto
import java.io.Serializable
import java.util.Date

/**
 * A program event as lists show it. The type is judged against a given now: on air is CURRENT; an
 * ended event is CATCHUP while its channel's catch-up period lasts and no blackout covers it, else
 * PAST; a coming one is FUTURE, or FUTURE_WITH_REMINDER when a reminder is set.
 */
data class ProgramEventInfoItem(
    override val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date,
    val preview: Image?,
    val channelId: String,
    val channelName: String,
    val channelLogo: Image?,
    val catchupPeriod: PeriodItem?,
    val isCatchupBlackout: Boolean,
    val hasReminder: Boolean,
    val type: EventType,
    val channelFavorite: Boolean = false
) : WithId, WithContentIdentity, Serializable {

    override val identity: ContentIdentity = ContentIdentity.event(id)

    val isFuture: Boolean get() = type == EventType.FUTURE || type == EventType.FUTURE_WITH_REMINDER

    /** When the catch-up of this event ends; null when the channel has none or it is blacked out. */
    val availableUntil: Date?
        get() = catchupPeriod?.takeIf { !isCatchupBlackout }?.let {
            if (it.isUnlimited) null else Date(endAt.time + it.toTimeInterval(java.util.concurrent.TimeUnit.MILLISECONDS))
        }

    fun copyWithValidType(now: Date, hasReminder: Boolean = this.hasReminder): ProgramEventInfoItem =
        copy(hasReminder = hasReminder, type = typeOf(startAt, endAt, catchupPeriod, isCatchupBlackout, hasReminder, now))

    companion object {
        fun typeOf(startAt: Date, endAt: Date, catchupPeriod: PeriodItem?, blackout: Boolean, hasReminder: Boolean, now: Date): EventType = when {
            startAt.after(now) -> if (hasReminder) EventType.FUTURE_WITH_REMINDER else EventType.FUTURE
            endAt.after(now) -> EventType.CURRENT
            catchupPeriod == null || blackout -> EventType.PAST
            catchupPeriod.isUnlimited -> EventType.CATCHUP
            now.time - endAt.time < catchupPeriod.toTimeInterval(java.util.concurrent.TimeUnit.MILLISECONDS) -> EventType.CATCHUP
            else -> EventType.PAST
        }

        fun fromRaw(raw: RawEventItem, catchupPeriod: PeriodItem?, channelName: String, channelLogo: Image? = null, now: Date) =
            ProgramEventInfoItem(
                id = raw.id,
                name = raw.name,
                startAt = raw.startAt,
                endAt = raw.endAt,
                preview = raw.preview,
                channelId = raw.channelId,
                channelName = channelName,
                channelLogo = channelLogo,
                catchupPeriod = catchupPeriod,
                isCatchupBlackout = raw.isCatchupBlackout,
                hasReminder = false,
                type = typeOf(raw.startAt, raw.endAt, catchupPeriod, raw.isCatchupBlackout, false, now)
            )

        /** The event with its channel inline; blackouts are those of that channel. */
        fun fromShortDto(dto: ShortEventDto, blackouts: List<Interval>, now: Date, channelFavorite: Boolean = false): ProgramEventInfoItem {
            val channel = ShortChannelItem.fromDto(dto.channel)
            val first = DateFormatHelper.parseDateString(dto.startAt)
            val second = DateFormatHelper.parseDateString(dto.endAt)
            val startAt = minOf(first, second)
            val endAt = maxOf(first, second)
            val interval = Interval(startAt.time, endAt.time)
            val blackout = blackouts.any { it.intersects(interval) }
            return ProgramEventInfoItem(
                id = dto.id,
                name = dto.name,
                startAt = startAt,
                endAt = endAt,
                preview = Image.preview(dto.images) ?: Image.poster(dto.images),
                channelId = channel.id,
                channelName = channel.name,
                channelLogo = channel.icon,
                catchupPeriod = channel.catchupPeriod,
                isCatchupBlackout = blackout,
                hasReminder = false,
                type = typeOf(startAt, endAt, channel.catchupPeriod, blackout, false, now),
                channelFavorite = channelFavorite
            )
        }

        /** A search result; favorites are the ids of the user's favorite channels. */
        fun map(dto: ShortEventDto, favorites: Collection<String>, now: Date) =
            fromShortDto(dto, emptyList(), now, channelFavorite = dto.channel.id in favorites)
    }
}
