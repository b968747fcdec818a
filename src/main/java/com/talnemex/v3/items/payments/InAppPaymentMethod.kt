/*
 * In-app payment option carrying the sku to purchase, alongside the usual type and price.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

class InAppPaymentMethod(type: String, val sku: String, price: Price) : PaymentMethodItem(false, type, price) {
    override val title: String? = TvApplication.instance.getString(R.string.payment_in_app)
}
