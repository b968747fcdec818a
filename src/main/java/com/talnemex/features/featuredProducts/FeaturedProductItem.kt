package com.talnemex.features.featuredProducts

import com.talnemex.v3.items.FeaturedProductBannerItem
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductPlans
import java.io.Serializable

/**
 * A product offered on the featured products page: a full banner or a compact row, each with the
 * user's payment status and the product's plans.
 */
sealed class FeaturedProductItem : Serializable {
    abstract val paymentStatus: PaymentStatus
    abstract val plans: ProductPlans
    /** The product's id, where the page that lists it passes it on. */
    abstract val productId: String?

    data class Full(
        val banner: FeaturedProductBannerItem,
        override val paymentStatus: PaymentStatus,
        override val plans: ProductPlans,
        override val productId: String? = null
    ) : FeaturedProductItem()

    data class Compact(
        val name: String,
        val icon: Image?,
        override val paymentStatus: PaymentStatus,
        override val plans: ProductPlans,
        override val productId: String? = null
    ) : FeaturedProductItem()
}
