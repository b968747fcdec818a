/*
 * A series season holding its number and episode items.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto

data class SeasonItem(
    override val id: String,
    val number: Int,
    val episodes: List<EpisodeInSeriesItem>
) : WithId {
    companion object {
        /**
         * Episodes keep the DTO order, and each receives both the season and series DTOs.
         */
        fun fromDto(dto: SeasonDto, seriesDto: SeriesDetailsDto): SeasonItem = SeasonItem(
            id = dto.id,
            number = dto.number,
            episodes = dto.episodes.map { EpisodeInSeriesItem.fromDto(it, dto, seriesDto) }
        )
    }
}
