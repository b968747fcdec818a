/*
 * Builds a serializable product model from a ProductDto, with plans optionally priced against a
 * promo code. Pending and error flags are derived from its payment status.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.subscriptions.ProductDto
import java.io.Serializable

data class ProductItem(
        override val id: String,
        val name: String,
        val productPlans: ProductPlans,
        val images: Image? = null,
        val paymentStatus: PaymentStatus = PaymentStatus.Idle) : WithId, Serializable {

    /**
     * Both flags are computed once, at construction. Because copy() runs the constructor, a copy
     * with a new status gets fresh flags. paymentError is null unless the status is Error.
     */
    val pending: Boolean = paymentStatus is PaymentStatus.Pending
    val paymentError: PaymentStatus.Error? = paymentStatus as? PaymentStatus.Error

    companion object {
        /**
         * A null DTO name becomes an empty string. images and paymentStatus keep their defaults,
         * null and Idle.
         */
        fun fromDto(data: ProductDto): ProductItem =
                ProductItem(
                        id = data.id,
                        name = data.name ?: "",
                        productPlans = ProductPlans.fromDto(data.plans)
                )

        fun fromDtoWithPromo(data: ProductDto, promo: PromoCodeItem): ProductItem =
                ProductItem(
                        id = data.id,
                        name = data.name ?: "",
                        productPlans = ProductPlans.fromDto(data.plans, promo)
                )
    }
}
