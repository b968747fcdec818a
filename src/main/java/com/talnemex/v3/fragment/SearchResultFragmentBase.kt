/*
 * Base for search result screens. It reads the query and an optional date range from the arguments
 * and builds a FilterableByDateListPresenter around an interactor that the subclass supplies. The
 * presenter is bound to the views of fragment_search_results. Presenter callbacks are turned into
 * local broadcasts named "update_filter_dates_dialog" and "show_filter_dates_dialog". Dates travel
 * as epoch milliseconds, both in the arguments and in the broadcast extras.
 */
package com.talnemex.v3.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.searchByDate.FilterableByDateListPresenter
import com.talnemex.smartphone.screens.searchByDate.FilterableByDateListView
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.widgets.AppCompatProgressBar
import java.util.Date

abstract class SearchResultFragmentBase : PageMvpFragment<FilterableByDateListPresenter, FilterableByDateListView>() {

    final override val layoutRes: Int = R.layout.fragment_search_results

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = arguments?.getString("query")
        // Runs after super.onCreate, so it replaces the item-based title; a null or blank query
        // such as "  " shows the generic search string.
        setTitle(if (query.isNullOrBlank()) getString(R.string.search) else query)
        setBackButtonVisible(true)
    }

    final override fun createMvpPresenter(): FilterableByDateListPresenter {
        // A missing query becomes an empty string for the presenter, while the title falls back to
        // the search label.
        val query = arguments?.getString("query") ?: ""
        val startDate = getDateFromArguments("start_date")
        val endDate = getDateFromArguments("end_date")
        return FilterableByDateListPresenter(
            query = query,
            startDate = startDate,
            endDate = endDate,
            interactor = getInteractor(),
            onDataSelected = { title, start, end -> sendUpdateDataIntent(title, start, end) },
            onOpenDateSelection = { sendShowDialogIntent() }
        )
    }

    final override fun createMvpView(view: View, activity: FragmentActivity): FilterableByDateListView =
            FilterableByDateListView(
                dateFilterView= view.findViewById(R.id.dateFilter),
                grid = view.findViewById<RecyclerView>(R.id.grid),
                offlineIndicator = view.findViewById<TextView>(R.id.offlineLabel),
                loadingIndicator = view.findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
                emptyPlaceholder = view.findViewById<TextView>(R.id.emptyLabel),
                router = RouterImpl(activity)
            )

    /**
     * Each extra is added only when non-null, so receivers must treat a missing key as an absent
     * value; dates are sent as Date.time milliseconds.
     */
    private fun sendUpdateDataIntent(query: String?, start: Date?, end: Date?) {
        val intentUpdateData = Intent("update_filter_dates_dialog").apply {
            query?.let { putExtra("query", it) }
            start?.let { putExtra("start_date", start.time) }
            end?.let { putExtra("end_date", end.time) }
        }
        TvLocalBroadcastManager.getInstance().sendBroadcast(intentUpdateData)
    }

    private fun sendShowDialogIntent() {
        val intentUpdateData = Intent("show_filter_dates_dialog")
        TvLocalBroadcastManager.getInstance().sendBroadcast(intentUpdateData)
    }

    /**
     * The containsKey check matters because getLong returns 0 for a missing key, which would
     * become Date(0) instead of null; a stored 5000 becomes Date(5000).
     */
    private fun getDateFromArguments(key: String): Date? {
        val date = if (arguments?.containsKey(key) == true && arguments != null)
            arguments?.getLong(key)
        else
            null
        return date?.let(::Date)
    }

    /**
     * Called each time createMvpPresenter runs, to supply the paginated search data source.
     */
    abstract fun getInteractor(): GetChunkInteractor<PaginatedSearchParams, *>
}
