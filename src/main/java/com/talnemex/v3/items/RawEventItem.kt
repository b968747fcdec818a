/*
 * Turns a program event DTO into an immutable schedule item, or builds a placeholder for a gap
 * with no event. fromDto parses both timestamps, orders them so the start never comes after the
 * end, and checks the resulting interval against the given blackout intervals. Interned copies of
 * the DTO strings are stored, so repeated ids and names can share one instance.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramEventDto
import java.util.Date

data class RawEventItem(override val id: String,
                        val name: String,
                        val subtitle: String?,
                        val startAt: Date,
                        val endAt: Date,
                        val preview: Image?,
                        val descriptionHtml: String,
                        val channelId: String,
                        val programId: String,
                        val ageRestrictionTag: String?,
                        val isCatchupBlackout: Boolean,
                        val competitionId: String?,
                        val seasonNumber: String?,
                        val episodeNumber: String?) : WithId {

    companion object {
        fun fromDto(dto: ProgramEventDto, blackouts: List<Interval>): RawEventItem {
            val parsedStartAt = DateFormatHelper.parseDateString(dto.startAt)
            val parsedEndAt = DateFormatHelper.parseDateString(dto.endAt)
            // Reversed timestamps are swapped rather than rejected. For example, a start of 12:00
            // and an end of 11:00 become a start of 11:00 and an end of 12:00.
            val startAt = minOf(parsedStartAt, parsedEndAt)
            val endAt = maxOf(parsedStartAt, parsedEndAt)
            // The item counts as a catch-up blackout if any blackout interval intersects this
            // event's millisecond span. An empty blackout list leaves the flag false.
            val interval = Interval(startAt.time, endAt.time)
            return RawEventItem(
                    id = dto.id.intern(),
                    name = dto.name.intern(),
                    subtitle = dto.subtitle?.intern(),
                    startAt = startAt,
                    endAt = endAt,
                    preview = Image.preview(dto.images) ?: Image.poster(dto.images),
                    channelId = dto.channelId.intern(),
                    ageRestrictionTag = dto.certificationRatings?.find { it.mayBeInappropriate == true }?.tag?.intern(),
                    descriptionHtml = dto.description?.intern() ?: "",
                    programId = dto.programId.intern(),
                    isCatchupBlackout = blackouts.any { it.intersects(interval) },
                    competitionId = dto.competitionId?.intern(),
                    episodeNumber = dto.episodeNumber?.intern(),
                    seasonNumber = dto.seasonNumber?.intern()
            )
        }

        fun createUnavailable(start: Date, end: Date, chId: String): RawEventItem {
            // When end is not strictly after start, the item gets zero length. For example, a
            // start of 10:00 and an end of 09:00 give an endAt of 10:00.
            val safeEndAt = if (end > start) end else null
            val finalEndAt = safeEndAt ?: start
            // Every placeholder shares the same fixed id and is always marked as a blackout.
            return RawEventItem(
                    id = "id_unavailable",
                    name = "",
                    subtitle = "",
                    startAt = start,
                    endAt = finalEndAt,
                    preview = null,
                    descriptionHtml = "",
                    channelId = chId,
                    programId = "",
                    ageRestrictionTag = null,
                    isCatchupBlackout = true,
                    competitionId = null,
                    episodeNumber = null,
                    seasonNumber = null
            )
        }
    }
}
