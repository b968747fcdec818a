/*
 * Payment option for an external form; its title string is read once, at construction.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.Price

class ExternalPaymentMethod(type: String, price: Price) : IndirectPaymentMethodItem(type, price) {
    override val title: String? = TvApplication.instance.getString(R.string.payment_external)
}
