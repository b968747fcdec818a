package com.talnemex.features.products

import com.talnemex.v3.items.FeaturedProductDescriptionItem
import java.io.Serializable

/**
 * What the product description page shows: the product and its description texts.
 */
data class ProductInfo(val id: String, val description: FeaturedProductDescriptionItem) : Serializable
