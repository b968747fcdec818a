/*
 * New-card option whose title uses the same string resource as NewCardPaymentMethod.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

class MellatNewCardPayment(type: String, price: Price) : IndirectPaymentMethodItem(type, price) {
    override val title: String? = TvApplication.instance.getString(R.string.payment_new_card)
}
