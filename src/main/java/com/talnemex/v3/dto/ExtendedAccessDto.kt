package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

import com.talnemex.v3.dto.subscriptions.RentPlanDto

/**
 * Access to one resource with the reason: reasonObject is the purchase or subscription that grants
 * it, with its rent plan.
 */
class ExtendedAccessDto(
        val allowed: Boolean,
        val resource: TypedItemDto,
        @SerializedName("reason_object")
        val reasonObject: ReasonDto?
) {
    class ReasonDto(
            val id: String,
            @SerializedName("object")
            val type: String,
            @SerializedName("rent_plan")
            val rentPlan: RentPlanDto?
    )
}
