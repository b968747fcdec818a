/*
 * Gson-mapped match details that join the stadium, competitors, results, highlights and stage
 * unit. startsAt keeps the raw JSON string, and descriptionHtml holds the "description" key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class MatchDetailsDto(
        @SerializedName("description")
        val descriptionHtml: String?,
        val highlights: List<MatchHighlightDto>?,
        val id: String,
        @SerializedName("starts_at")
        val startsAt: String,
        val stadium: StadiumDto?,
        val competitors: List<CompetitorDto>?,
        val results: List<MatchResultDto>?,
        @SerializedName("stage_unit")
        val stage: CompetitionStageUnitDto,
        @SerializedName("program_event")
        val event: ProgramEventDto?,
        val title: String?,
        val images: List<ImageDto>?
)
