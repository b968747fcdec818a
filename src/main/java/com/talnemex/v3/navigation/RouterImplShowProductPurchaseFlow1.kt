/*
 * Writes the product id under "id" and, when a promo code is given, writes the promo item under
 * "promo_description".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.PromoCodeItem
import java.io.Serializable

internal class RouterImplShowProductPurchaseFlow1(private val id: String, private val promoCode: PromoCodeItem?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", id)
        // A null promo code leaves the key out entirely, so reading it back yields null.
        promoCode?.let { bundle.putSerializable("promo_description", it as Serializable) }
    }
}
