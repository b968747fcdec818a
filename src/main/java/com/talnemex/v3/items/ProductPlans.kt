/*
 * Holds a subscription product's plans sorted by ascending price, plus the one plan whose price is
 * shown as the headline. fromDto builds the sorted list first, then copies the result with the
 * chosen best plan. formatPrice and formattedPrice both format only that best plan's price.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import android.content.res.Resources
import com.talnemex.v3.dto.subscriptions.PlanDto
import java.io.Serializable

data class ProductPlans(
    val bestPlan: PaymentPlan.SubscriptionPlan?,
    val plans: List<PaymentPlan.SubscriptionPlan>
) : Serializable {

    fun formatPrice(
        resources: Resources,
        withSecondaryText: Boolean = false,
        withCondition: Boolean = false
    ): Price.FormattedPrice? = bestPlan?.price?.format(
        resources = resources,
        withSecondaryText = withSecondaryText,
        withCondition = withCondition,
        showZeroPriceAsText = plans.size > 1
    )

    companion object {
        // A null dto gives an empty plan list and a null bestPlan. Every plan that maps must have
        // a price, or the sort throws.
        fun fromDto(dto: List<PlanDto>?, promo: PromoCodeItem? = null) = ProductPlans(
            bestPlan = null,
            plans = dto?.mapNotNull { PaymentPlan.SubscriptionPlan.fromDto(it, promo) }?.sortedBy { it.price!!.priceValue() } ?: emptyList()
        ).let { productPlans ->
            val bestPlan = productPlans.plans.firstOrNull { it.price is Price.Promo }
                ?: productPlans.plans.firstOrNull { it.price is Price.Trial }
            // The first promo wins, then the first trial, then the cheapest plan, so ties go to
            // the lower price.
            productPlans.copy(
                bestPlan = bestPlan ?: productPlans.plans.firstOrNull()
            )
        }
    }

    /** The best plan's price to pay now. */
    val formattedPrice: String? get() = formatPrice(TvApplication.instance.resources)?.primaryText
}
