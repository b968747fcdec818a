/*
 * Singleton whose invoke leaves the Bundle untouched, so the destination receives no added keys.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal object PageInternalArgs : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // Do nothing
    }
}
