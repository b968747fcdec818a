/*
 * Builds a display-ready program event from a raw event plus channel data, and can later re-derive
 * its type against a new current time. The fromDto path first turns the DTO and blackout intervals
 * into a RawEventItem, and the ShortChannelItem overload unpacks the channel's catchup period,
 * name and icon. Both then reach the full fromRaw, which builds the nested info item and
 * normalizes the remaining raw fields.
 */
package com.talnemex.v3.items

import android.content.Context
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.utils.ContentSharingHelper
import java.util.Date

data class ProgramEventItem(
    val subtitle: String,
    val descriptionHtml: String,
    val programId: String,
    val ageRestrictionTag: String?,
    val share: String,
    val competitionId: String?,
    val info: ProgramEventInfoItem,
    /**
     * A number of season if exists.
     */
    val seasonNumber: String?,
    /**
     * A number of episode if exists.
     */
    val episodeNumber: String?
) : WithId, WithContentIdentity {
    /**
     * These body properties are read from info once, at construction; equality still covers them
     * because info is a constructor parameter.
     */
    override val id: String = info.id
    override val identity: ContentIdentity = info.identity
    val name: String = info.name
    val startAt: Date = info.startAt
    val endAt: Date = info.endAt
    val preview: Image? = info.preview
    val channelId: String = info.channelId
    val channelName: String = info.channelName
    val channelLogo: Image? = info.channelLogo
    val type: EventType = info.type
    val isFuture: Boolean = info.isFuture

    /**
     * Needs both numbers, and fromRaw already turned blank values into null, so season "2" with
     * episode " " yields null.
     */
    fun seasonEpisodeLabel(context: Context): String? = if (seasonNumber != null && episodeNumber != null)
        context.getString(R.string.season_and_episode_format, seasonNumber, episodeNumber)
    else
        null

    /**
     * Only info is replaced, and hasReminder defaults to its current value, so passing just now
     * keeps the reminder state; copy reruns the body initializers, so type and isFuture are
     * refreshed too.
     */
    fun copyWithValidType(now: Date, hasReminder: Boolean = info.hasReminder): ProgramEventItem =
        copy(info = info.copyWithValidType(now, hasReminder))

    companion object {
        fun fromDto(dto: ProgramEventDto, blackouts: List<Interval>, catchupPeriod: PeriodItem?, channelName: String, channelLogo: Image? = null, now: Date): ProgramEventItem =
            fromRaw(
                RawEventItem.fromDto(dto, blackouts),
                catchupPeriod,
                channelName,
                channelLogo,
                now
            )

        fun fromRaw(raw: RawEventItem, channel: ShortChannelItem, now: Date) =
            fromRaw(
                raw = raw,
                catchupPeriod = channel.catchupPeriod,
                channelName = channel.name,
                channelLogo = channel.icon,
                now = now
            )

        // A null subtitle becomes an empty string, and the share text is built from the raw id and
        // name.
        fun fromRaw(raw: RawEventItem, catchupPeriod: PeriodItem?, channelName: String, channelLogo: Image? = null, now: Date): ProgramEventItem =
            ProgramEventItem(
                info = ProgramEventInfoItem.fromRaw(raw, catchupPeriod, channelName, channelLogo, now),
                subtitle = raw.subtitle.orEmpty(),
                ageRestrictionTag = raw.ageRestrictionTag,
                descriptionHtml = raw.descriptionHtml,
                programId = raw.programId,
                share = ContentSharingHelper.channelMessage(raw.id, raw.name),
                competitionId = raw.competitionId,
                episodeNumber = raw.episodeNumber?.takeIf { it.isNotBlank() },
                seasonNumber = raw.seasonNumber?.takeIf { it.isNotBlank() }
            )
    }
}
