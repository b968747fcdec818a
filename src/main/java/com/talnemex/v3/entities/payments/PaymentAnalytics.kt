/*
 * Sends purchase-funnel analytics once per product: a product view, a purchase start and, on
 * completion, a purchase completion with payment details. Two in-memory sets remember which
 * products have already been reported as shown and as pending, so repeated pending emissions do
 * not duplicate events. Completion clears both sets, so a later purchase of the same product is
 * reported again. Each call to bind adds another pair of subscriptions.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.analytics.PaymentInfo
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.v3.entities.payments.pendings.CompletedPending
import com.talnemex.v3.items.PaymentPlan

object PaymentAnalytics {
    private val pendingProducts: HashSet<ProductIdentity> = hashSetOf()
    private val shownPurchases: HashSet<ProductIdentity> = hashSetOf()

    @JvmStatic
    fun bind() {
        // Products already in pendingProducts are skipped, so only newly pending ones reach
        // initiatePurchase.
        PaymentPendingsManager.observePendingProducts().map { it.data }.subscribeBy { pendings ->
            pendings.filter { !pendingProducts.contains(it.productId) }
                .forEach { initiatePurchase(it.productId) }
        }
        PaymentPendingsManager.observePaymentCompleted().map { it.data }.subscribeBy { completePurchase(it) }
    }

    private fun showPurchase(productId: ProductIdentity) {
        if (!shownPurchases.contains(productId)) {
            AnalyticsManager.showProduct(productId)
            shownPurchases += productId
        }
    }

    internal fun initiatePurchase(productId: ProductIdentity) {
        // Guarantees that the show event is reported before the initiate event for the same
        // product.
        if (!shownPurchases.contains(productId)) {
            showPurchase(productId)
        }
        if (!pendingProducts.contains(productId)) {
            AnalyticsManager.initiatePurchase(productId)
            pendingProducts += productId
        }
    }

    internal fun completePurchase(pending: CompletedPending) {
        // A payment that failed sends no completion or payment tracking, but still clears both
        // sets below.
        if (pending.withError == null) {
            AnalyticsManager.completePurchase(pending.productId)
            pending.analyticInfo?.let {
                AnalyticsManager.trackPayment(it)
            }
        }
        pendingProducts -= pending.productId
        shownPurchases -= pending.productId
    }

    @JvmStatic
    fun getAnalyticInfo(plan: PaymentPlan, productName: String?, orderId: String? = null): PaymentInfo {
        val id = plan.id
        val name = if (productName == null) {
            plan.name
        } else {
            "$productName/${plan.name}"
        }
        // Price falls back to 0 and currency to null when there is no minimum price. Type is the
        // lowercased apiName for rent plans and otherwise "subscription". Example: productName
        // "Movie" with plan name "HD" gives the name "Movie/HD".
        val price = plan.price.prices?.minPrice?.value ?: 0L
        val currency = plan.price.prices?.minPrice?.currency
        val type = (plan as? PaymentPlan.RentPlan)?.type?.apiName?.toLowerCase() ?: "subscription"
        return PaymentInfo(orderId, id, name, price, currency, type)
    }
}
