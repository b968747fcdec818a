package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.ItemWithNameDto

/**
 * A rented or bought resource.
 */
class PurchaseDto(
    val id: String,
    val status: String?,
    val resource: Resource?,
    @SerializedName("rent_plan")
    val rentPlan: RentPlanDto?,
    @SerializedName("expires_at")
    val expiresAt: String?
) {
    /** The resource as the purchases list expands it: its name, and a season's series. */
    class Resource(val id: String, val name: String?, val series: ItemWithNameDto?)
}
