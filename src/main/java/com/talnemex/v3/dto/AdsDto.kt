/*
 * Gson model of ad settings: snake_case JSON keys map to these properties, and only the pre-roll
 * count is non-nullable.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class AdsDto(
        val enabled: Boolean?,
        @SerializedName("url_template")
        val urlTemplate: String?,
        @SerializedName("pre_roll_count")
        val preRollCount: Int,
        @SerializedName("mid_roll_count")
        val midRollCount: Int?,
        @SerializedName("first_mid_roll_offset")
        val firstMidRollOffset: Int?,
        @SerializedName("nth_mid_roll_offset")
        val midRollOffset: Int?
)
