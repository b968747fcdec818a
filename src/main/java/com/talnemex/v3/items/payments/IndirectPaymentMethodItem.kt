/*
 * Base for the options IndirectPaymentItem accepts; warningRequired is always false.
 */
package com.talnemex.v3.items.payments

import com.talnemex.v3.items.Price

abstract class IndirectPaymentMethodItem(type: String, price: Price) : PaymentMethodItem(false, type, price)
