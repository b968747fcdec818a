/*
 * Maps a highlight DTO to a serializable list item. The match name and start time come from the
 * enclosing match rather than from the DTO.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.MatchHighlightDto

import java.io.Serializable
import java.util.Date

data class MatchHighlightItem(
    override val id: String,
    val title: String,
    val preview: Image?,
    val matchId: String,
    val matchName: String,
    val matchStartAt: Date?
) : WithId, Serializable {
    companion object {
        /**
         * The preview image is chosen from the DTO's image set by Image.preview.
         */
        fun fromDto(dto: MatchHighlightDto, matchName: String, matchStartAt: Date?) = MatchHighlightItem(
            id = dto.id,
            title = dto.title,
            preview = Image.preview(dto.images),
            matchId = dto.matchId,
            matchName = matchName,
            matchStartAt = matchStartAt
        )
    }
}
