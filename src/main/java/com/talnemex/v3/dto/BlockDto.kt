/*
 * Gson model of a content block whose JSON key object maps to type; title is the only var, and
 * every field after type is nullable.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class BlockDto(
        val id: String,
        var title: String,
        @SerializedName("object")
        val type: String,
        val collection: CollectionDto?,
        @SerializedName("competition_id")
        val competitionId: String?,
        @SerializedName("channel_slug")
        val channelSlug: String?,
        @SerializedName("competition_stage_id")
        val stageId: String?,
        val metadata: BlockMetadataDto?
)
