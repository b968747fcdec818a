package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Times stay unparsed strings.
 */
class ShortEventDto(
        val id: String,
        val name: String,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String,
        val images: List<ImageDto>?,
        val channel: ShortChannelDto
)
