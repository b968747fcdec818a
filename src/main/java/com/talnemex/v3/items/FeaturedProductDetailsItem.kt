package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

/**
 * One product with what the user may do about it: its plans to buy, or the user's subscription to
 * it, and the status of a payment started for it.
 */
data class FeaturedProductDetailsItem(
    val id: String,
    val description: FeaturedProductDescriptionItem,
    val plans: List<PlanItem>,
    val subscription: SubscriptionItem?,
    val paymentStatus: PaymentStatus = PaymentStatus.Idle
) : Serializable {
    /** The plan whose payment is still pending, if any. */
    val pendingPlan: PlanItem? get() = (paymentStatus as? PaymentStatus.Pending)?.let { p -> plans.firstOrNull { it.id == p.planId } }
    val paymentError: PaymentStatus.Error? get() = paymentStatus as? PaymentStatus.Error

    companion object {
        /** Plans in ProductPlans order (cheapest first); the promo applies to the plans that list it. */
        fun fromDto(dto: FeaturedProductDto, subscription: SubscriptionItem?, status: PaymentStatus, promo: PromoCodeItem? = null) =
            FeaturedProductDetailsItem(
                dto.id,
                FeaturedProductDescriptionItem.fromDto(dto),
                ProductPlans.fromDto(dto.plans, promo).plans.map { PlanItem(dto.id, it) },
                subscription,
                status
            )
    }
}
