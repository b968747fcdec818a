package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Where and how to play one content: the heartbeat interval is in milliseconds.
 */
class StreamDto(
        val url: String,
        val protocol: String?,
        val drm: DrmDto?,
        val heartbeat: HeartbeatDto?,
        @SerializedName("last_video_offset")
        val lastVideoOffset: Long?,
        val ads: AdsDto?
) {
    class HeartbeatDto(
            val url: String,
            val interval: Long
    )
}
