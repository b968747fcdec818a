/*
 * Gson model for a channel summary. It maps the API keys "live_preview", "catchup_availability"
 * and "position" onto differently named properties.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The slug defaults to null when the constructor is called without one.
 */
data class ShortChannelDto(
    val id: String,
    val name: String,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    @SerializedName("live_preview")
    val preview: ImageDto?,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    @SerializedName("position")
    val dvbPosition: Int?,
    val slug: String? = null
)
