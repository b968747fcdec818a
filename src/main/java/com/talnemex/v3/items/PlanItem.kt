package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import java.io.Serializable

/** A subscription plan of one product, as the product page offers it for purchase. */
data class PlanItem(val productId: String, val plan: PaymentPlan.SubscriptionPlan) : WithId, Serializable {
    override val id: String get() = plan.id
    val name: String get() = plan.name
    /** Set only for a plan that starts with a free trial. */
    val trialDuration: PeriodItem? get() = (plan.price as? Price.Trial)?.duration
    val formattedPrice: String? get() = plan.price.format(TvApplication.instance.resources, showZeroPriceAsText = true).primaryText
}
