/*
 * Fills a Bundle with the search query, adding "start_date" and "end_date" only when each bound is
 * non-null, so a missing bound leaves no key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class AudioShowsSearchResultArgs(
    private val query: String,
    private val startDate: Long?,
    private val endDate: Long?
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("query", query)
        startDate?.let { bundle.putLong("start_date", it) }
        endDate?.let { bundle.putLong("end_date", it) }
    }
}
