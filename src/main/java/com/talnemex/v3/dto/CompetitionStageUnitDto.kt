/*
 * Id and optional name of a stage unit, as in MatchDto's "stage_unit".
 */
package com.talnemex.v3.dto

class CompetitionStageUnitDto(
        val id: String,
        val name: String?
)
