/*
 * Shows group-table pages as tabs over a ViewPager, where each page is a vertical list with one
 * tournament table followed by its matches. renderState shows or hides the offline label, the
 * loading indicator, the tabs and the pager, and passes any content on to renderContent. The first
 * content attaches the adapter, links the tabs and jumps to the table chosen earlier through
 * setDefaultSelectedTableId. Later content keeps the page the user is on and only re-syncs the tab
 * indicator.
 */
package com.talnemex.v3.view

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.v3.viewholders.TournamentTableViewHolder

class GroupTablesScreenView(
    private val pager: ViewPager,
    private val tabs: TabLayout,
    private val offlineLabel: View,
    private val loadingIndicator: View,
    internal val router: Router
) : MvpView<GroupTablesScreen.Presenter>(), GroupTablesScreen.View {
    /**
     * Tab titles come from page.table.name. Each page view gets an Adapter holder, which sends
     * match clicks to the router and reminder toggles to the presenter; the toggle is dropped
     * while no presenter is attached.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<GroupTablesScreen.Page>(
        R.layout.item_tournament_group_tables,
        { page -> page.table.name },
        { view, position ->
            Adapter(
                view,
                position,
                { router.showMatch(it.id) },
                { reminder -> presenter?.toggleReminder(reminder) }
            )
        }
    )
    /**
     * Stays null until the first content arrives, and renderContent uses that null to run its
     * one-time pager and tab setup.
     */
    private var lastShowContent: List<GroupTablesScreen.Page>? = null
    private var defaultTableId: String? = null


    /**
     * Only read while lastShowContent is null, so calls made after the first content have no
     * effect on selection.
     */
    override fun setDefaultSelectedTableId(tableId: String) {
        defaultTableId = tableId
    }

    override fun renderState(state: MayOfflineOrLoading<List<GroupTablesScreen.Page>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        // Offline and Loading states give null here, so the tabs and pager are hidden for them.
        val showContent = (state as? MayOfflineOrLoading.Content)?.content
        if (showContent != null) {
            renderContent(showContent)
        }
        tabs.setVisible(showContent != null)
        pager.setVisible(showContent != null)
    }

    private fun renderContent(content: List<GroupTablesScreen.Page>) {
        // Lists are compared by equality, so an equal list re-sent by the presenter causes no
        // adapter update or tab work.
        val skipMerging = lastShowContent == content
        if (!skipMerging) {
            pagerAdapter.updateItems(content)

            // indexOfFirst returns -1 when the default id is absent, and takeIf drops it so the
            // pager stays on page 0; with a default of "b" and pages [a, b, c], the index is 1.
            val currentIndex = if (lastShowContent == null) {
                val index = defaultTableId?.let { tableId ->
                    content.indexOfFirst { page ->
                        page.table.id == tableId
                    }
                }
                // The adapter is attached after updateItems has filled it, and the tabs are linked
                // only after that, so the tabs are built from the filled pages.
                pager.adapter = pagerAdapter
                tabs.setupWithViewPager(pager)
                index?.takeIf { it >= 0 }

            } else {
                // Posted so the tab strip scrolls after it has laid out the updated titles; no
                // index is returned, so the current page is kept.
                tabs.post {
                    tabs.setScrollPosition(pager.currentItem, 0f, false)
                }
                null
            }
            currentIndex?.let {
                pager.setCurrentItem(it, false)
            }

            lastShowContent = content
        }
    }

    private class Adapter(
        itemView: View,
        position: Int,
        onMatchClick: (MatchInfoItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<GroupTablesScreen.Page>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.list)

        /**
         * Kotlin runs initializers in declaration order, so the layout manager is set before the
         * adapter below is created and attached.
         */
        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
        }

        private val adapter: DiffAdapter = DiffAdapter.create {
            register<TournamentTableItem>(
                R.layout.item_tournament_group_table_large
            ) { view -> TournamentTableViewHolder(view, rowLayout = R.layout.item_tournament_group_table_row_large) }
            register<MatchInfoItem>(R.layout.item_match_info) { view ->
                MatchInfoViewHolder(view, onReminderClick, onMatchClick)
            }
        }

        init {
            list.adapter = adapter
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: GroupTablesScreen.Page) {
            // The table row always comes first, followed by the page's matches in their given
            // order.
            adapter.showItems(listOf(item.table) + item.matches)
        }
    }
}
