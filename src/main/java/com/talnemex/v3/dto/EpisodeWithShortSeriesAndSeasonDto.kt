/*
 * Data class episode model carrying short series and season objects, which are non-nullable here;
 * its stream also comes from the video_file key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class EpisodeWithShortSeriesAndSeasonDto(
        val id: String,
        val name: String,
        val number: Int,
        val images: List<ImageDto>?,
        val series: SeriesInEpisodeDto,
        val season: SeasonNumberDto,
        val downloadable: Boolean?,
        @SerializedName("video_file")
        val streamInfo: StreamInfoDto?
)
