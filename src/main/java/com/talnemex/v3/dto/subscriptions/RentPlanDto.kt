package com.talnemex.v3.dto.subscriptions

import com.talnemex.v3.dto.TypedItemDto

/**
 * A rent (tvod) or buy (est) plan for one resource.
 */
class RentPlanDto(
    val id: String,
    val type: String,
    val resource: TypedItemDto?,
    val phases: List<PhaseDto>?
)
