/*
 * Immutable value grouping one subscription plan, its product, the payment methods to offer,
 * conflict names and a status, with equality and copy from the data class.
 */
package com.talnemex.v3.items.payments

import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem

data class PaymentMethodsContent(
        val plan: PaymentPlan.SubscriptionPlan,
        val product: ProductItem,
        val paymentMethods: List<PaymentMethodItem>,
        val conflictNames: List<String>,
        val status: PaymentStatus
)
