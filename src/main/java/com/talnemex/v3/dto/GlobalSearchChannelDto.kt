/*
 * A channel found by global search; its preview image comes from "live_preview".
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class GlobalSearchChannelDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>?,
        @SerializedName("live_preview")
        val preview: ImageDto?
)
