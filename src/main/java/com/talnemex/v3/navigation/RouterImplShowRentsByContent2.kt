/*
 * Passes the content under "item" and the whole rent plan object under "plan", rather than only
 * its type.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import java.io.Serializable

internal class RouterImplShowRentsByContent2(private val content: ContentToPurchase, private val plan: PaymentPlan.RentPlan) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", content as Serializable)
        bundle.putSerializable("plan", plan as Serializable)
    }
}
