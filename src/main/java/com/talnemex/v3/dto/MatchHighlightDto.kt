/*
 * A highlight video of one match, linked by the required matchId, with stream info from
 * "video_file".
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class MatchHighlightDto(
        val id: String,
        val title: String,
        val images: List<ImageDto>?,
        @SerializedName("match_id")
        val matchId: String,
        @SerializedName("video_file")
        val streamInfo: StreamInfoDto?
)
