/*
 * Stores the platform string in a Bundle under the "item" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class FaqSectionsArgs(private val platform: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("item", platform)
    }
}
