/*
 * Sets up a vertical list with a diff adapter for one item type. Each state then decides which of
 * the four views is visible.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CompetitionEventsByDay
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder

/**
 * One day of a competition's events as a list; a click opens the event's player or details.
 */
class CompetitionEventsByDayView(
    private val grid: RecyclerView,
    private val offlineView: View,
    private val loadingView: View,
    private val emptyView: View,
    router: Router
) : MvpView<CompetitionEventsByDay.Presenter>(), CompetitionEventsByDay.View {
    private val adapter = DiffAdapter.create {
        register<ProgramEventInfoItem>(R.layout.item_short_event) { view ->
            ProgramEventInfoViewHolder(view) { router.showEventPlayerOrDetails(it) }
        }
    }

    init {
        grid.layoutManager = LinearLayoutManager(grid.context)
        grid.adapter = adapter
    }

    /**
     * Cases: Offline shows only the offline view, and Loading shows only the loading view. Content
     * with no events shows the empty view and hides the list, and Content with events shows the
     * list. In Offline and Loading the adapter keeps its earlier items, which are only hidden.
     */
    override fun renderState(state: MayOfflineOrLoading<List<ProgramEventInfoItem>>) {
        val events = (state as? MayOfflineOrLoading.Content)?.content
        offlineView.setVisible(state is MayOfflineOrLoading.Offline)
        loadingView.setVisible(state is MayOfflineOrLoading.Loading)
        emptyView.setVisible(events?.isEmpty() == true)
        grid.setVisible(!events.isNullOrEmpty())
        events?.let { adapter.showItems(it) }
    }
}
