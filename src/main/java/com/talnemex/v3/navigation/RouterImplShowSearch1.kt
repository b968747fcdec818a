/*
 * Fills the search arguments, writing each of the query, start date and end date only when it is
 * non-null.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import java.util.Date

internal class RouterImplShowSearch1(private val query: String?, private val startDate: Date?, private val endDate: Date?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        query?.let { bundle.putString("query", it) }
        // Dates are stored as epoch milliseconds, so a date one second after the epoch becomes
        // 1000. A missing key lets the reader fall back to its own default.
        startDate?.let { bundle.putLong("start_date", it.time) }
        endDate?.let { bundle.putLong("end_date", it.time) }
    }
}
