/*
 * Passes the content under "item" and its purchase options under "options". Both casts throw at
 * invoke time if either value is not Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PurchaseOptions
import java.io.Serializable

internal class RouterImplShowPurchaseOptions1(private val content: ContentToPurchase, private val options: PurchaseOptions) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", content as Serializable)
        bundle.putSerializable("options", options as Serializable)
    }
}
