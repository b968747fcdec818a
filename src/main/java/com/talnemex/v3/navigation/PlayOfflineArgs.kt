/*
 * Puts the content id into a Bundle under the "id" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PlayOfflineArgs(private val contentId: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", contentId)
    }
}
