/*
 * Stores the featured product under "featured_product"; the Serializable cast throws
 * ClassCastException if the item does not implement it.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.features.featuredProducts.FeaturedProductItem
import java.io.Serializable

internal class FeaturedProductDetailsArgs(private val item: FeaturedProductItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("featured_product", item as Serializable)
    }
}
