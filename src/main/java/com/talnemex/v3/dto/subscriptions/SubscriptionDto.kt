/*
 * A subscription with status, access, cancellability, expiry, current phase and plan.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.ItemWithNameDto

/**
 * Dates stay unparsed strings.
 */
class SubscriptionDto(
    val id: String,
    val status: String?,
    @SerializedName("access_granted")
    val accessGranted: Boolean,
    val autorenew: AutorenewDto?,
    val cancellable: Boolean,
    @SerializedName("expires_at")
    val expiresAt: String?,
    val phase: PhaseDto?,
    val plan: PlanDto
) {
    /**
     * Whether it renews, and the next renewal date.
     */
    class AutorenewDto(
        val autorenewable: Boolean,
        @SerializedName("next_renew_date")
        val nextRenewDate: String?
    )

    /**
     * Here PlanDto means this nested id and product, not the package's PlanDto.
     */
    class PlanDto(
        val id: String,
        val product: ItemWithNameDto
    )
}
