/*
 * A channel for Leanback recommendations; the JSON "description" becomes synopsis and
 * "live_preview" becomes preview.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class LeanbackRecommendationsChannelDto(
        val id: String,
        val name: String,
        @SerializedName("description")
        val synopsis: String?,
        val images: List<ImageDto>?,
        @SerializedName("live_preview")
        val preview: ImageDto?
)
