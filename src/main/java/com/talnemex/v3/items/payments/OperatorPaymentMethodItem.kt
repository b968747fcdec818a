/*
 * Operator payment option; besides existing cards, the only kind passing true for warningRequired.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

class OperatorPaymentMethodItem(type: String, price: Price) : PaymentMethodItem(true, type, price) {
    override val title: String? = TvApplication.instance.getString(R.string.payment_operator)
}
