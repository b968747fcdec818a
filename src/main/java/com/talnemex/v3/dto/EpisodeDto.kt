/*
 * Gson model of an episode; its playable stream comes from the JSON key video_file, and the
 * downloadable flag may be absent.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class EpisodeDto(
        val id: String,
        val name: String,
        val number: Int,
        val distribution: String?,
        val images: List<ImageDto>?,
        val markers: List<String>?,
        @SerializedName("video_file")
        val streamInfo: StreamInfoDto?,
        val downloadable: Boolean?
)
