/*
 * Cash payment option holding the instructions page URL, which IndirectPaymentItem.cashPayment
 * extends with an order number.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.lib.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price

class CashPaymentMethod(val instructionsUrl: String,
                        type: String,
                        price: Price)
    : IndirectPaymentMethodItem(type, price) {

    override val title: String? = TvApplication.instance.getString(R.string.payment_cash)

    companion object {
        // Returns null when the data carries no instructions URL, so callers must handle a missing
        // cash option.
        fun fromData(data: PaymentMethodData, plan: PaymentPlan.SubscriptionPlan) =
                data.instructionsUrl?.let { CashPaymentMethod(it, PaymentMethodItem.TYPE_CASH, plan.price) }
    }
}
