package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName

/**
 * A way to buy a product: its phases (trial, promo, regular) and the phase the user may start with.
 */
class PlanDto(
    val id: String,
    val name: String?,
    val type: String?,
    val phases: List<PhaseDto>?,
    @SerializedName("eligible_phase")
    val eligiblePhase: PhaseDto?,
    /** The app store product that pays this plan in the app, when it may be paid there. */
    @SerializedName("in_app_sku")
    val inAppSku: String?
)
