/*
 * Holds one item's watch progress as Gson reads it, with the percentage as a whole number and the
 * update time kept as an unparsed string.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class WatchProgressDto(
    val id: String,
    @SerializedName("percents_watched")
    val percents: Int,
    val resource: TypedItemDto,
    @SerializedName("updated_at")
    val updatedAt: String,
    val started: Boolean,
    val completed: Boolean
)
