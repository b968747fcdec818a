/*
 * Gson model of a channel's details; several JSON keys are renamed, so description fills
 * descriptionHtml, live_stream fills streamInfo and position fills dvbPosition, and only id, name
 * and slug are non-nullable.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ChannelDetailsDto(
        val id: String,
        val name: String,
        val slug: String,
        @SerializedName("description")
        val descriptionHtml: String?,
        val images: List<ImageDto>?,
        val markers: List<String>?,
        @SerializedName("live_preview")
        val preview: ImageDto?,
        @SerializedName("catchup_availability")
        val catchupAvailability: CatchupAvailabilityDto?,
        val distribution: String?,
        @SerializedName("live_stream")
        val streamInfo: StreamInfoDto?,
        @SerializedName("position")
        val dvbPosition: Int?
)
