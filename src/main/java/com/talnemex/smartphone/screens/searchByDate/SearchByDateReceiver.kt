package com.talnemex.smartphone.screens.searchByDate

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.smartphone.R
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.navigation.RouterImpl
import java.util.Calendar
import java.util.Date

/**
 * The search results' date filter. A results page tells the query and dates it shows
 * ("update_filter_dates_dialog"); its date label asks for a choice ("show_filter_dates_dialog"):
 * a first and a last day, after which the results open again for them. With search by date on,
 * the search box's query ("search_with_query") opens the results with the dates shown last.
 */
class SearchByDateReceiver : BroadcastReceiver() {
    private var query: String? = null
    private var startDate: Date? = null
    private var endDate: Date? = null

    override fun onReceive(context: Context, intent: Intent) {
        val activity = LastStartedActivityLink.getActivity() ?: return
        when (intent.action) {
            "update_filter_dates_dialog" -> {
                query = intent.getStringExtra("query")
                startDate = intent.date("start_date")
                endDate = intent.date("end_date")
            }
            "search_with_query" -> RouterImpl(activity).showSearch(intent.getStringExtra("query"), startDate, endDate)
            "show_filter_dates_dialog" -> pickDay(activity, R.string.search_dates_from, startDate) { start ->
                pickDay(activity, R.string.search_dates_to, endDate ?: start) { end ->
                    // The last day counts whole, up to its end.
                    val endOfDay = Calendar.getInstance().apply { time = end; add(Calendar.DAY_OF_MONTH, 1); add(Calendar.MILLISECOND, -1) }
                    RouterImpl(activity).showSearch(query, start, endOfDay.time)
                }
            }
        }
    }

    private fun Intent.date(key: String) = if (hasExtra(key)) Date(getLongExtra(key, 0)) else null

    /** Asks for a day, starting at [initial] or today; [onPicked] gets its start. */
    private fun pickDay(activity: Activity, title: Int, initial: Date?, onPicked: (Date) -> Unit) {
        val day = Calendar.getInstance().apply { initial?.let { time = it } }
        DatePickerDialog(activity, { _, year, month, dayOfMonth ->
            onPicked(Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }.time)
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).apply {
            setTitle(title)
            show()
        }
    }
}
