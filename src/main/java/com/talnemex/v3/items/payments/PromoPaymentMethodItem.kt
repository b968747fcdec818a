/*
 * Payment method whose title is read once, at construction, from the app's string resources;
 * false, type and price go up unchanged to PaymentMethodItem.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

class PromoPaymentMethodItem(type: String, price: Price) : PaymentMethodItem(false, type, price) {
    override val title: String? = TvApplication.getInstance().getString(R.string.payment_promo)
}
