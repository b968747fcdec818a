package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A match as listed: startsAt stays an unparsed string, event comes from "program_event".
 */
class MatchDto(
        val id: String,
        val title: String?,
        @SerializedName("starts_at")
        val startsAt: String,
        val stadium: StadiumDto?,
        val competitors: List<CompetitorDto>?,
        val results: List<MatchResultDto>?,
        @SerializedName("stage_unit")
        val stage: CompetitionStageUnitDto?,
        @SerializedName("program_event")
        val event: ShortEventDto?,
        val images: List<ImageDto>?
)
