/*
 * Base type for each payment option shown to the user, plus the factory that turns a plan's
 * supported method types into option items. Each subclass supplies a title resolved at
 * construction, and id falls back to that title unless overridden, as saved cards do. The factory
 * expands existing cards into one item per card, builds each other type through a single mapping,
 * and drops the types it cannot build. formattedPrice and trialDuration read the price, unwrapping
 * a trial to its regular price.
 */
package com.talnemex.v3.items.payments

import com.talnemex.v3.items.PeriodItem
import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.v3.entities.payments.inapp.BazaarInAppBilling
import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price

import java.io.Serializable

abstract class PaymentMethodItem(val warningRequired: Boolean = false,
                                 val type: String,
                                 val price: Price) : Serializable, WithId {

    abstract val title: String?

    // Read lazily: subclasses initialize title only after this constructor has run
    override val id: String
        get() = title ?: ""

    companion object {
        /**
         * Items follow the order of supportedPaymentMethods(). For example, the types
         * existing_card and cash, with two cards and a null instructions URL, give two card items
         * and nothing for cash.
         */
        fun fromData(plan: PaymentPlan, cards: List<CardItem>, cashPaymentInstructionsUrl: String?) = plan
                .price
                .supportedPaymentMethods()
                .flatMap { type ->
                    when (type) {
                        // With no saved cards, this type adds no item.
                        TYPE_EXISTING_CARD -> cards.map { ExistingCardPaymentMethodItem.fromData(it, plan) }
                        else -> listOf(createMethodItems(type, plan, cashPaymentInstructionsUrl))
                    }
                }.filterNotNull()

        private fun createMethodItems(method: String, plan: PaymentPlan, cashPaymentInstructionsUrl: String?) = when (method) {
            TYPE_EXTERNAL -> ExternalPaymentMethod(method, plan.price)
            TYPE_NEW_CARD_MELLAT -> MellatNewCardPayment(method, plan.price)
            TYPE_OPERATOR -> OperatorPaymentMethodItem(method, plan.price)
            TYPE_CASH -> cashPaymentInstructionsUrl
                    ?.let { CashPaymentMethod(it, method, plan.price) }
            // Needs a subscription plan with an inAppSku and BazaarInAppBilling.serviceAvailable
            // set to true; otherwise the result is null.
            TYPE_IN_APP -> (plan as? PaymentPlan.SubscriptionPlan)
                    ?.let { it.inAppSku?.let { sku -> if (BazaarInAppBilling.serviceAvailable) sku else null } }
                    ?.let { InAppPaymentMethod(method, it, plan.price) }
            TYPE_PROMO -> PromoPaymentMethodItem(method, plan.price)
            TYPE_NEW_CARD -> NewCardPaymentMethod(method, plan.price)
            else -> null
        }

        /**
         * These are the strings matched against supportedPaymentMethods(); any other string yields
         * no item.
         */
        const val TYPE_IN_APP = "android_in_app"
        const val TYPE_NEW_CARD = "new_card"
        const val TYPE_EXISTING_CARD = "existing_card"
        const val TYPE_OPERATOR = "operator"
        const val TYPE_EXTERNAL = "external"
        const val TYPE_PROMO = "promo_code"
        const val TYPE_CASH = "cash"
        const val TYPE_NEW_CARD_MELLAT = "mellat_new_card"
    }

    /** The price this method charges: after a trial, the regular one (the methods page puts "N days free, then" before it). */
    val formattedPrice: String? get() = ((price as? Price.Trial)?.regular ?: price).format(TvApplication.instance.resources, type).primaryText
    /** Set only for a price that starts with a free trial. */
    val trialDuration: PeriodItem? get() = (price as? Price.Trial)?.duration
}
