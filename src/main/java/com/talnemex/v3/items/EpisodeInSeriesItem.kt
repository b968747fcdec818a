package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto

/**
 * An episode listed in its series: how to play it, whether it is the chosen one and how much of it
 * the user watched (0..100).
 */
data class EpisodeInSeriesItem(
    val episode: ShortEpisodeItem,
    val playableInfo: PlayableContentInfo,
    val selected: Boolean = false,
    val watchedPercents: Int = 0
) : WithId, WithContentIdentity {
    override val id: String get() = episode.id
    override val identity: ContentIdentity get() = episode.identity

    companion object {
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto) = EpisodeInSeriesItem(
            episode = ShortEpisodeItem.fromDto(dto, seasonDto, seriesDto),
            playableInfo = PlayableContentInfo.fromEpisodeDto(seriesDto, dto, seasonDto)
        )
    }
}
