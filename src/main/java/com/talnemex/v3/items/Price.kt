package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.lib.R
import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.dto.subscriptions.PhaseDto
import java.io.Serializable
import java.math.BigDecimal

/**
 * What a plan costs now. A Subscription is a regular price per billing period; a Trial is free for
 * its duration and then regular; a Promo is a promo code's price: a discount off the regular price,
 * or free access for its duration.
 */
sealed class Price : Serializable {
    abstract val prices: Prices?
    abstract val billingPeriod: PeriodItem?
    /** How long one payment gives access. */
    abstract val accessDuration: PeriodItem

    data class Prices(val minPrice: MoneyDto) : Serializable

    data class FormattedPrice(val primaryText: String?, val secondaryText: String?, val condition: String?)

    data class Subscription(
        override val prices: Prices?,
        override val billingPeriod: PeriodItem?,
        override val accessDuration: PeriodItem,
        val paymentMethods: List<String> = emptyList()
    ) : Price()

    data class Trial(val duration: PeriodItem, val regular: Subscription?) : Price() {
        override val prices get() = regular?.prices
        override val billingPeriod get() = regular?.billingPeriod
        override val accessDuration get() = duration
    }

    /** percents is the discount (100 for free access); duration is how long the promo lasts. */
    data class Promo(val percents: Int, val duration: PeriodItem?, val regular: Subscription) : Price() {
        override val prices get() = regular.prices
        override val billingPeriod get() = regular.billingPeriod
        override val accessDuration get() = duration ?: regular.accessDuration
    }

    /** The amount to pay now, in the currency's minor units as the server gives them. */
    fun priceValue(): Long = when (this) {
        is Subscription -> prices?.minPrice?.value ?: 0L
        is Trial -> 0L
        is Promo -> (regular.priceValue() * (100 - percents.coerceIn(0, 100))) / 100
    }

    /** The payment method types that may pay this price: those of the regular phase. */
    fun supportedPaymentMethods(): List<String> = when (this) {
        is Subscription -> paymentMethods
        is Trial -> regular?.paymentMethods.orEmpty()
        is Promo -> regular.paymentMethods
    }

    /**
     * primaryText is the price to pay now with its billing period ("free" for a zero price when
     * showZeroPriceAsText, or always for trials and free promos); secondaryText is the regular price
     * that follows a trial or promo; condition explains a trial. method is the payment method the
     * price is shown for: every method is charged the same price.
     */
    fun format(
        resources: Resources,
        method: String? = null,
        withSecondaryText: Boolean = false,
        withCondition: Boolean = false,
        showZeroPriceAsText: Boolean = false
    ): FormattedPrice {
        val value = priceValue()
        val primary = when {
            value == 0L && (showZeroPriceAsText || this !is Subscription) -> resources.getString(R.string.free)
            this is Promo -> perPeriod(amount(value, prices?.minPrice?.currency), billingPeriod)
            else -> perPeriod(prices?.minPrice?.formatted, billingPeriod)
        }
        val regularText = (this as? Trial)?.regular?.format(resources)?.primaryText
            ?: (this as? Promo)?.regular?.format(resources)?.primaryText
        return FormattedPrice(
            primaryText = primary,
            secondaryText = regularText.takeIf { withSecondaryText },
            condition = (this as? Trial)?.takeIf { withCondition }?.let {
                resources.getString(R.string.trial_period_comment, it.duration.formattedAlwaysKeepNumber, regularText.orEmpty())
            }
        )
    }

    companion object {
        private fun amount(value: Long, currency: String?) = listOfNotNull(currency, BigDecimal.valueOf(value, 2).toPlainString()).joinToString(" ")

        private fun perPeriod(money: String?, period: PeriodItem?) =
            money?.let { text -> period?.formatted?.let { "$text / $it" } ?: text }

        /** The regular price of a phase; null without a phase. */
        fun fromSubscriptionPhase(phase: PhaseDto?): Subscription? = phase?.let {
            val billingPeriod = it.billing.billingPeriod?.let(PeriodItem::fromDto)
            Subscription(
                prices = it.billing.price?.let(::Prices),
                billingPeriod = billingPeriod,
                accessDuration = it.accessPeriod?.let(PeriodItem::fromDto) ?: billingPeriod ?: PeriodItem.unlimited(),
                paymentMethods = it.billing.paymentMethods.orEmpty()
            )
        }

        /**
         * The price of a plan from its phases: the phase the user may start with (else the first)
         * decides. A promo code applies when that phase lists it.
         */
        fun fromPhases(phases: List<PhaseDto>, eligiblePhase: PhaseDto?, promo: PromoCodeItem? = null): Price? {
            val phase = eligiblePhase ?: phases.firstOrNull() ?: return null
            val regularPhase = phases.firstOrNull { PhaseType.parse(it.type) != PhaseType.TRIAL && PhaseType.parse(it.type) != PhaseType.PROMO }
            return when {
                promo != null && phase.promos.orEmpty().any { it.id == promo.id } -> Promo(
                    if (promo.type == PromoCodeItem.PromoItemType.FREE_ACCESS_PROMO) 100 else promo.discount,
                    promo.duration,
                    fromSubscriptionPhase(regularPhase ?: phase)!!
                )
                PhaseType.parse(phase.type) == PhaseType.TRIAL ->
                    Trial((phase.duration ?: phase.accessPeriod)?.let(PeriodItem::fromDto) ?: PeriodItem.unlimited(), fromSubscriptionPhase(regularPhase))
                else -> fromSubscriptionPhase(phase)
            }
        }
    }
}
