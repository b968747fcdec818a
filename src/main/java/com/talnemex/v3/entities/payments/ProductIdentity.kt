package com.talnemex.v3.entities.payments

import java.io.Serializable

/**
 * What a payment buys; payment statuses and pendings are keyed by it.
 */
sealed class ProductIdentity : Serializable {
    data class Subscription(val productId: String) : ProductIdentity()
    /** A rent or purchase of one content, by the content's id. */
    data class Rent(val resourceId: String) : ProductIdentity()
}
