package com.talnemex.v3.items

import com.talnemex.v3.entities.payments.ProductIdentity
import java.io.Serializable

/**
 * The ways to get content that is not watchable yet: subscribing to a product that contains it,
 * renting it (TVOD), buying it (EST), or buying its seasons.
 */
data class PurchaseOptions(
    val subscriptionOptions: SubscriptionOptions?,
    val rentMinPrice: SimplePrice?,
    val purchaseMinPrice: SimplePrice?,
    val seasonsMinPrice: SimplePrice?,
    val rentPlans: List<PaymentPlan.RentPlan>,
    val purchasePlans: List<PaymentPlan.RentPlan>,
    val seasonsProducts: List<ProductItem>
) : Serializable {

    /** The products containing the content; price is the lowest best-plan price among them. */
    data class SubscriptionOptions(val products: List<ProductItem>, val price: Price?) : Serializable {
        /** The product to open directly when it is the only one. */
        val onlyProduct: ProductItem? get() = products.singleOrNull()
    }

    val hasMoreThanOneOption: Boolean
        get() = listOfNotNull(subscriptionOptions?.price, rentMinPrice, purchaseMinPrice, seasonsMinPrice).size > 1

    companion object {
        /**
         * Products already paid for (status Purchased) are left out; a rent or purchase price counts
         * only with its plans loaded.
         */
        fun build(
            products: List<ProductItem>,
            seasonsProducts: List<ProductItem>,
            statuses: Map<ProductIdentity, PaymentStatus>,
            content: PlayableContentInfo,
            minRentPrices: List<SimplePrice>,
            minPurchasePrices: List<SimplePrice>,
            minSeasonsPrices: List<SimplePrice>,
            rentPlans: List<PaymentPlan.RentPlan>,
            purchasePlans: List<PaymentPlan.RentPlan>
        ): PurchaseOptions {
            fun unpaid(list: List<ProductItem>) = list.filter { statuses[ProductIdentity.Subscription(it.id)] !is PaymentStatus.Purchased }
            val toSubscribe = unpaid(products)
            val contentId = content.contentToPurchase?.id
            fun min(prices: List<SimplePrice>) = prices.filter { contentId == null || it.resourceId == contentId }.minByOrNull { it.value }
            return PurchaseOptions(
                subscriptionOptions = toSubscribe.takeIf { it.isNotEmpty() }?.let { list ->
                    SubscriptionOptions(list, list.mapNotNull { it.productPlans.bestPlan?.price }.minByOrNull { it.priceValue() })
                },
                rentMinPrice = min(minRentPrices).takeIf { rentPlans.isNotEmpty() },
                purchaseMinPrice = min(minPurchasePrices).takeIf { purchasePlans.isNotEmpty() },
                seasonsMinPrice = minSeasonsPrices.minByOrNull { it.value },
                rentPlans = rentPlans,
                purchasePlans = purchasePlans,
                seasonsProducts = unpaid(seasonsProducts)
            )
        }
    }
}
