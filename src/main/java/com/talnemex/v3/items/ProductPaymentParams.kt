/*
 * Holds the inputs of one purchase attempt, with flags for which confirmation steps (conflicts,
 * warning, details, PIN) are already done.
 */
package com.talnemex.v3.items

import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * plan defaults to the product's bestPlan, read when the constructor runs, and may be null.
 */
data class ProductPaymentParams(val product: ProductItem,
                                val plan: PaymentPlan.SubscriptionPlan? = product.productPlans.bestPlan,
                                val promo : PromoCodeItem? = null,
                                val conflictsAccepted: Boolean = false,
                                val warningShown: Boolean = false,
                                val detailsShown: Boolean = false,
                                val paymentMethod: PaymentMethodItem? = null,
                                val pinValidated: Boolean = false)
