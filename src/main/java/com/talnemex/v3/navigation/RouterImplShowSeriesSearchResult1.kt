/*
 * Passes a required query plus optional start and end times that are already in milliseconds. Each
 * time that is null is left out.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class RouterImplShowSeriesSearchResult1(private val query: String, private val startDate: Long?, private val endDate: Long?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("query", query)
        startDate?.let { bundle.putLong("start_date", it) }
        endDate?.let { bundle.putLong("end_date", it) }
    }
}
