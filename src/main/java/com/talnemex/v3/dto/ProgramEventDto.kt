/*
 * Describes one scheduled program event, linked to a channel and a program by their ids, with Gson
 * mapping the snake_case JSON keys onto these properties.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * startAt, endAt, seasonNumber and episodeNumber stay raw strings, because nothing here parses
 * them into times or numbers.
 */
data class ProgramEventDto(
    val id: String,
    val name: String,
    val subtitle: String?,
    val images: List<ImageDto>?,
    val description: String?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("program_id")
    val programId: String,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String,
    @SerializedName("competition_id")
    val competitionId: String?,
    @SerializedName("season_number")
    val seasonNumber: String?,
    @SerializedName("episode_number")
    val episodeNumber: String?
)
