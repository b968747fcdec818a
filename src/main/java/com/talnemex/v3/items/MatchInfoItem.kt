package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.MatchDetailsDto
import com.talnemex.v3.dto.MatchDto
import java.io.Serializable
import java.util.Date

/**
 * A match in lists and calendars. event is its broadcast, when the match has one; its type tells
 * whether the match is live, watchable in catch-up or coming.
 */
data class MatchInfoItem(
    override val id: String,
    val title: String,
    val startAt: Date,
    val stadiumName: String,
    /** The DTOs carry no city, so this stays empty unless a caller sets it. */
    val cityName: String,
    val stageLabel: String?,
    val firstCompetitor: MatchCompetitorItem?,
    val secondCompetitor: MatchCompetitorItem?,
    val banner: Image?,
    val event: ProgramEventInfoItem?
) : WithId, WithContentIdentity, Serializable {

    override val identity: ContentIdentity = ContentIdentity.match(id)

    companion object {
        /** Blackouts are by channel id; the broadcast is judged against now. */
        fun fromDto(dto: MatchDto, blackouts: Map<String, List<Interval>>, now: Date) = MatchInfoItem(
            id = dto.id,
            title = dto.title.orEmpty(),
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            stadiumName = dto.stadium?.name.orEmpty(),
            cityName = "",
            stageLabel = dto.stage?.name,
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            banner = Image.banner(dto.images) ?: Image.preview(dto.images),
            event = dto.event?.let { ProgramEventInfoItem.fromShortDto(it, blackouts[it.channel.id].orEmpty(), now) }
        )

        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?) = MatchInfoItem(
            id = dto.id,
            title = dto.title.orEmpty(),
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            stadiumName = dto.stadium?.name.orEmpty(),
            cityName = "",
            stageLabel = dto.stage.name,
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            banner = Image.banner(dto.images) ?: Image.preview(dto.images),
            event = event
        )
    }
}
