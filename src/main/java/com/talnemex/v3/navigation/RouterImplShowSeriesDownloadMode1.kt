/*
 * Passes the series id under the generic "id" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class RouterImplShowSeriesDownloadMode1(private val seriesId: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", seriesId)
    }
}
