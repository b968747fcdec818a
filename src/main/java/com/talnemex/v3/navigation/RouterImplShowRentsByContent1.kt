/*
 * Passes the content under "item" and the rent plan type under "type", stored as its name string.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import java.io.Serializable

internal class RouterImplShowRentsByContent1(private val content: ContentToPurchase, private val type: PaymentPlan.RentPlan.Type) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", content as Serializable)
        // Only the name string is stored, so the reader must map it back to a type itself.
        bundle.putString("type", type.name)
    }
}
