/*
 * Passes the product id as a string under the "id" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class RouterImplShowProductDetailsInfo1(private val id: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", id)
    }
}
