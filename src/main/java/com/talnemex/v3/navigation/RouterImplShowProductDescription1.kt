/*
 * Puts the product info into the bundle as a Serializable under the "item" key when invoked.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.features.products.ProductInfo
import java.io.Serializable

internal class RouterImplShowProductDescription1(private val info: ProductInfo) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", info as Serializable)
    }
}
