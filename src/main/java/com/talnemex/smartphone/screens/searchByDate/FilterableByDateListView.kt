/*
 * Shows a date-filtered search grid by giving the list drawing to an ItemsListView and adding a
 * date label above it. When a FilterableByDateListPresenter attaches, the list view is attached to
 * that same presenter and the label shows its date range. Tapping the label asks the presenter to
 * open the date selection. Detaching releases the list view before the base detach.
 */
package com.talnemex.smartphone.screens.searchByDate

import android.text.format.DateUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.ItemsListView
import com.talnemex.widgets.AppCompatProgressBar

/**
 * The result grid, drawn by an [ItemsListView], under a label with the searched dates that opens
 * the date selection.
 */
class FilterableByDateListView(
    private val dateFilterView: TextView,
    grid: RecyclerView,
    offlineIndicator: TextView,
    loadingIndicator: AppCompatProgressBar,
    emptyPlaceholder: TextView,
    router: Router
) : MvpView<FilterableByDateListPresenter>(), ItemsList.View {
    private val items = ItemsListView(grid, loadingIndicator, offlineIndicator, router, emptyPlaceholder)

    init {
        dateFilterView.setOnClickListener { presenter?.openDateSelection() }
    }

    /**
     * State updates go straight to the list view.
     */
    override fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>) = items.showState(mayOfflineState)

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        presenter?.let { presenter ->
            // The list view pages through the same presenter.
            items.attach(presenter)
            val start = presenter.startDate
            val end = presenter.endDate
            // With no dates the label shows the any-date text. When one end is missing the other
            // is used for both, so a start alone shows a single day.
            dateFilterView.text = if (start == null && end == null) {
                dateFilterView.context.getString(R.string.search_any_date)
            } else {
                DateUtils.formatDateRange(dateFilterView.context, start?.time ?: end!!.time, end?.time ?: start!!.time, DateUtils.FORMAT_SHOW_DATE)
            }
        }
    }

    override fun onPresenterDetached() {
        items.detach()
        super.onPresenterDetached()
    }
}
