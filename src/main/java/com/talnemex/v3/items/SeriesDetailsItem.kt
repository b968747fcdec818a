/*
 * Builds a series details item from a DTO and exposes the selected episode's playable info as its
 * own. Selection and watch progress change only through copies that rebuild every season and
 * episode.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.SeriesDetailsDto

data class SeriesDetailsItem(
    val seasons: List<SeasonItem>,
    val info: BaseVodInfo,
    val shouldShowSeasonsTabsView: Boolean
) : WithId,
    WithPlayableContentInfo {

    override val id = info.id

    override val playableInfo by lazy {
        // Takes the first episode flagged selected, searching the seasons in order; null when none
        // is selected.
        seasons.flatMap { it.episodes }.firstOrNull { it.selected }?.playableInfo
    }

    fun hasEpisode(id: String) =
        seasons.any { season -> season.episodes.any { it.id == id } }

    /**
     * An id that matches no episode clears the selection on every episode.
     */
    fun copyWithSelectedEpisode(selectedEpisodeId: String?) =
        copy(seasons = seasons.map { season ->
            season.copy(
                episodes = season.episodes.map { episode ->
                    episode.copy(
                        selected = episode.id == selectedEpisodeId
                    )
                }
            )
        })

    /**
     * Episodes missing from the map get 0, so {"e1" to 40} leaves every other episode at 0.
     */
    fun copyWithEpisodesProgresses(progresses: Map<String, Int>) =
        copy(seasons = seasons.map { season ->
            season.copy(
                episodes = season.episodes.map { episode ->
                    episode.copy(
                        watchedPercents = progresses[episode.id] ?: 0
                    )
                }
            )
        })

    companion object {
        fun fromDto(dto: SeriesDetailsDto): SeriesDetailsItem {
            val baseInfo = BaseVodInfo.fromSeriesDto(dto)
            val seasons = dto.seasons.map { SeasonItem.fromDto(it, dto) }
            // With headers enabled, a single season still gives false.
            val showSeasonsTabsView = dto.showSeasonHeaders && dto.seasons.size > 1

            return SeriesDetailsItem(
                seasons = seasons,
                info = baseInfo,
                shouldShowSeasonsTabsView = showSeasonsTabsView
            )
        }
    }
}
