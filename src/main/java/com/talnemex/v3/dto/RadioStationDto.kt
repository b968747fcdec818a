/*
 * A radio station with an optional number, genres and images; its playback info comes from the
 * "live_stream" key as StreamInfoDto.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class RadioStationDto(
        val id: String,
        val name: String,
        val description: String?,
        val number: Int?,
        val distribution: String?,
        val images: List<ImageDto>?,
        val genres: List<ItemWithNameDto>?,
        @SerializedName("live_stream")
        val streamInfo: StreamInfoDto?
)
