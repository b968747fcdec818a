/*
 * Puts the given id into a Bundle under the "id" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class AudioshowDownloadsArgs(private val id: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", id)
    }
}
