package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/** A competition with its stages, as the competition request expands them. */
class CompetitionDto(
        val id: String,
        val name: String?,
        val images: List<ImageDto>?,
        val stages: List<CompetitionStageDto>?
)

/** A stage: either groups, each with its competitors and standings, or one table of standings. */
class CompetitionStageDto(
        val id: String,
        val name: String?,
        val groups: List<CompetitionGroupDto>?,
        val standings: List<CompetitionStandingDto>?
)

class CompetitionGroupDto(
        val id: String,
        val name: String?,
        val competitors: List<CompetitorDto>?,
        val standings: List<CompetitionStandingDto>?
)

/** One competitor's line: the competitor itself in a stage's table, its id in a group's. */
class CompetitionStandingDto(
        val competitor: CompetitorDto?,
        @SerializedName("competitor_id")
        val competitorId: String?,
        val rank: Int?,
        val played: Int?,
        val won: Int?,
        val drawn: Int?,
        val lost: Int?,
        val points: Int?
)
