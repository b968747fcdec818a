package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.TypedItemDto

/**
 * A rented or bought resource.
 */
class PurchaseDto(
    val id: String,
    val status: String?,
    val resource: TypedItemDto?,
    @SerializedName("rent_plan")
    val rentPlan: RentPlanDto?,
    @SerializedName("expires_at")
    val expiresAt: String?
)
