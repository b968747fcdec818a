/*
 * An event within a channel: id, name, and start and end times kept as strings.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ShortEventInChannelDto(
        val id: String,
        val name: String,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String
)
