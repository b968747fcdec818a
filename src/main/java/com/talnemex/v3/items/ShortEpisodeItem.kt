/*
 * Turns episode DTOs into flat list items and formats their season and episode label. Both fromDto
 * variants copy the same fields, read series data (name, catalog logo, first studio's logo,
 * showSeasonHeaders) and default missing download and DRM data. numberLabel passes the stored
 * season only when useSeasonEpisodeLabel is set, and buildLabel then picks a format from app
 * resources.
 */
package com.talnemex.v3.items

import android.content.Context
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto

data class ShortEpisodeItem(
        override val id: String,
        val name: String,
        val seasonNumber: Int,
        val episodeNumber: Int,
        val preview: Image?,
        val marker: Marker?,
        val seriesName: String,
        val seriesId: String,
        val catalogLogo: Image?,
        val studioLogo: Image?,
        val useSeasonEpisodeLabel: Boolean,
        val downloadable: Boolean,
        val allowedDrm: List<String>
) : WithId, WithContentIdentity {

    /**
     * Set once when the item is built; copy() with a new id builds a new identity.
     */
    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.EPISODE)

    /**
     * With useSeasonEpisodeLabel false, season 2 episode 5 gives the episode-only format, not the
     * season one.
     */
    fun numberLabel(context: Context) =
            buildLabel(context, seasonNumber.takeIf { useSeasonEpisodeLabel }, episodeNumber)

    companion object {
        fun buildLabel(context: Context, season: Int?, episode: Int) =
                if (context.resources.getBoolean(R.bool.show_season_episode_numbers)) {
                    if (season != null) {
                        context.getString(
                                R.string.season_and_episode_format,
                                season.toString(),
                                episode.toString())
                    } else {
                        context.getString(R.string.episode_number, episode.toString())
                    }
                } else null

        // Marker comes only from the first markers entry; it is null when markers is null or empty
        // or no Marker key matches. Missing downloadable becomes false and missing streamInfo
        // gives an empty DRM list.
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto) =
                ShortEpisodeItem(
                        id = dto.id,
                        name = dto.name,
                        seasonNumber = seasonDto.number,
                        episodeNumber = dto.number,
                        preview = Image.preview(dto.images),
                        marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
                        seriesName = seriesDto.name,
                        seriesId = seriesDto.id,
                        catalogLogo = Image.logo(seriesDto.catalog?.images),
                        studioLogo = Image.logo(seriesDto.studios.firstOrNull()?.images),
                        useSeasonEpisodeLabel = seriesDto.showSeasonHeaders,
                        downloadable = dto.downloadable ?: false,
                        allowedDrm = dto.streamInfo?.drms ?: emptyList()
                )

        // This variant never sets a marker; season and series are read from the DTO itself.
        fun fromDto(dto: EpisodeWithShortSeriesAndSeasonDto) =
                ShortEpisodeItem(
                        id = dto.id,
                        name = dto.name,
                        seasonNumber = dto.season.number,
                        episodeNumber = dto.number,
                        preview = Image.preview(dto.images),
                        marker = null,
                        seriesName = dto.series.name,
                        seriesId = dto.series.id,
                        catalogLogo = Image.logo(dto.series.catalog?.images),
                        studioLogo = Image.logo(dto.series.studios.firstOrNull()?.images),
                        useSeasonEpisodeLabel = dto.series.showSeasonHeaders,
                        downloadable = dto.downloadable ?: false,
                        allowedDrm = dto.streamInfo?.drms ?: emptyList()
                )
    }
}
