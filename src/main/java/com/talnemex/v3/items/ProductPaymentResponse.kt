/*
 * Pairs the params of a payment attempt with its status. The requirement and indirect payment stay
 * null unless set.
 */
package com.talnemex.v3.items

import com.talnemex.v3.items.payments.IndirectPaymentItem

data class ProductPaymentResponse(val params: ProductPaymentParams,
                                  val status: ProductPaymentStatus,
                                  val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
                                  val indirectPayment: IndirectPaymentItem? = null)
