/*
 * A trailer with images and stream info read from the "video_file" key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class TrailerDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>?,
        @SerializedName("video_file")
        val streamInfo: StreamInfoDto?
)
