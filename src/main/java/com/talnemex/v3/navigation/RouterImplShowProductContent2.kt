/*
 * Stores the product under the "product" key rather than "item", so the receiving page must read
 * it by that name.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.NamedItem
import java.io.Serializable

internal class RouterImplShowProductContent2(private val product: NamedItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("product", product as Serializable)
    }
}
