/*
 * Serializable paging request for one product's items, thirty per page from offset zero.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class ProductItemsParams(
    val productId: String,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable
