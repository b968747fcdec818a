package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Times stay unparsed strings.
 */
class ShortBlackoutDto(
        @SerializedName("channel_id")
        val channelId: String?,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String,
        @SerializedName("live_available")
        val liveAvailable: Boolean,
        @SerializedName("catchup_available")
        val catchupAvailable: Boolean,
        val message: String?
)
