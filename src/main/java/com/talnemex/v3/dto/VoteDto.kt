package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The user's vote ("up", "down" or none) and the totals.
 */
class VoteDto(
        val value: String?,
        @SerializedName("up_count")
        val upCount: Int,
        @SerializedName("down_count")
        val downCount: Int
)
