/*
 * A banner: title, subtitle, an optional deeplink, the text position from "text_position", and
 * images.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class BannerDto(
        val id: String,
        val title: String?,
        val subtitle: String?,
        val deeplink: String?,
        @SerializedName("text_position")
        val textPosition: String?,
        val images: List<ImageDto>?
)
