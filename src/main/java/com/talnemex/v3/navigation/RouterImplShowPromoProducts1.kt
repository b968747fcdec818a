/*
 * Passes the promo item into the bundle as a Serializable under the "promo_description" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.PromoCodeItem
import java.io.Serializable

internal class RouterImplShowPromoProducts1(private val promo: PromoCodeItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("promo_description", promo as Serializable)
    }
}
