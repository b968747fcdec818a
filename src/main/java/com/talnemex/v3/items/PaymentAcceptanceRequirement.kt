/*
 * Holds optional payment details: product name, immediate price text and products to unsubscribe.
 */
package com.talnemex.v3.items

class PaymentAcceptanceRequirement(
    val subscriptionProductName: String?,
    val immediatePaymentPrice: String?,
    val productsToUnsubscribe: List<String>?,
)
