/*
 * Payment option for one saved card: its id is the card's id rather than its title, and its title
 * is formatted with card.last4.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price

/**
 * Passes true for warningRequired, as OperatorPaymentMethodItem does.
 */
class ExistingCardPaymentMethodItem(
        override val id: String,
        val card: CardItem,
        type: String,
        price: Price
) : PaymentMethodItem(true, type, price) {

    override val title: String? = TvApplication.instance
            .getString(R.string.payment_existing_card_title, card.last4)

    companion object {
        fun fromData(card: CardItem, plan: PaymentPlan) = ExistingCardPaymentMethodItem(
                card.id,
                card,
                TYPE_EXISTING_CARD,
                plan.price
        )
    }
}
