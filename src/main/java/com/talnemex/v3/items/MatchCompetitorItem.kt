/*
 * Builds a competitor entry from a DTO, taking its flag from logo-type images and its score from
 * the first result with a matching competitor_id. Returns null when the DTO is null.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.CompetitorDto
import com.talnemex.v3.dto.MatchResultDto

data class MatchCompetitorItem(
    val name: String,
    val flag: Image?,
    val score: Int?
) {
    companion object {
        fun fromDto(dto: CompetitorDto?, results: List<MatchResultDto>?): MatchCompetitorItem? {
            return dto?.let { competitor ->
                MatchCompetitorItem(
                    competitor.title,
                    Image.logo(competitor.images),
                    results?.firstOrNull { it.competitor_id == competitor.id }?.score
                )
            }
        }
    }
}
