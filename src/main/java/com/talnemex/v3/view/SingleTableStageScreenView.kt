/*
 * Shows a stage's single standings table as a one-item list in a vertical RecyclerView, drawn with
 * the large table layout and large rows. The state decides which of the list, loading and offline
 * views is visible.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SingleTableStageScreen
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.viewholders.TournamentTableViewHolder

/**
 * The one standings table of a single-table competition stage.
 */
class SingleTableStageScreenView(
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineIndicator: View
) : MvpView<SingleTableStageScreen.Presenter>(), SingleTableStageScreen.View {
    private val adapter = DiffAdapter.create {
        register<TournamentTableItem>(R.layout.item_tournament_group_table_large) { view ->
            TournamentTableViewHolder(view, rowLayout = R.layout.item_tournament_group_table_row_large)
        }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    /**
     * Only Content carries a stage. Loading shows the indicator and hides the list, and Offline
     * shows the offline view and hides the list. Content shows the list with exactly one item, the
     * stage's table. The adapter keeps its earlier item while the list is hidden.
     */
    override fun renderState(state: MayOfflineOrLoading<CompetitionStageItem.SingleTableStage>) {
        val stage = (state as? MayOfflineOrLoading.Content)?.content
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineIndicator.setVisible(state is MayOfflineOrLoading.Offline)
        list.setVisible(stage != null)
        stage?.let { adapter.showItems(listOf(it.table)) }
    }
}
