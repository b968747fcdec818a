/*
 * Passes the promo code under the "code" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class RouterImplShowPromoCode1(private val code: String?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // A null code is still written, so the key is present with a null value rather than
        // absent.
        bundle.putSerializable("code", code)
    }
}
