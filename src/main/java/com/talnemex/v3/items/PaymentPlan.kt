package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.v3.dto.subscriptions.PlanDto
import com.talnemex.v3.dto.subscriptions.RentPlanDto
import java.io.Serializable

/** A way to pay: a subscription plan of a product, or a rent (TVOD) or purchase (EST) of content. */
sealed class PaymentPlan : WithId, Serializable {
    abstract val name: String
    abstract val price: Price

    data class SubscriptionPlan(
        override val id: String,
        override val name: String,
        override val price: Price,
        val inAppSku: String? = null
    ) : PaymentPlan() {
        companion object {
            /** Null for a plan without phases, which has no price. */
            fun fromDto(dto: PlanDto, promo: PromoCodeItem? = null): SubscriptionPlan? =
                Price.fromPhases(dto.phases.orEmpty(), dto.eligiblePhase, promo)
                    ?.let { SubscriptionPlan(dto.id, dto.name.orEmpty(), it, dto.inAppSku) }
        }
    }

    data class RentPlan(
        override val id: String,
        override val name: String,
        val type: Type,
        override val price: Price,
        val resourceId: String?
    ) : PaymentPlan() {
        enum class Type(val apiName: String, val nameRes: Int) { TVOD("tvod", R.string.rent), EST("est", R.string.buy) }

        companion object {
            /** Null for an unknown type or a plan without phases. */
            fun fromDto(dto: RentPlanDto): RentPlan? {
                val type = Type.values().firstOrNull { it.apiName.equals(dto.type, ignoreCase = true) } ?: return null
                val price = Price.fromPhases(dto.phases.orEmpty(), null) ?: return null
                return RentPlan(dto.id, TvApplication.instance.getString(type.nameRes), type, price, dto.resource?.id)
            }
        }
    }

    /** Set only for a plan that starts with a free trial. */
    val trialDuration: PeriodItem? get() = (price as? Price.Trial)?.duration
    /** The price to pay now ("free" for a zero price). */
    val formattedPrice: String? get() = price.format(TvApplication.instance.resources, showZeroPriceAsText = true).primaryText
}
