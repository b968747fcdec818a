/*
 * Puts the content to purchase into the bundle as a Serializable under the "item" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import java.io.Serializable

internal class RouterImplShowProductsByContent1(private val content: ContentToPurchase) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", content as Serializable)
    }
}
