/*
 * Renders a competition's match calendar in a two-column TV grid. Each state from the presenter
 * toggles the offline and loading views, then flattens the day groups into one list behind a fixed
 * page header and passes it to a diff adapter. The adapter binds match items to clickable cards,
 * and binds title headers and days to header rows. The grid spacing decoration leaves out those
 * header rows.
 */
package com.talnemex.androidtv.mvp.view

import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.androidtv.extensions.addGridSpaceDecoration
import com.talnemex.androidtv.holders.DayHeaderViewHolder
import com.talnemex.androidtv.holders.MatchCardViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mvp.contracts.CompetitionMatchesCalendar
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router

class CompetitionMatchesCalendarView(private val offlineLabel: View, private val loadingIndicator: View, private val grid: RecyclerView, private val router: Router) : MvpView<CompetitionMatchesCalendar.Presenter>(), CompetitionMatchesCalendar.View {
    private val header = PageHeader(TitleHeader(resources.getString(R.string.matches_calendar)), true)
    private val adapter = DiffAdapter.create {
        register<MatchInfoItem>(R.layout.item_match_card) {
            // Card clicks go through TransitionClickHelper with the router, and its callback calls
            // showMatch with the clicked id.
            MatchCardViewHolder(it, TransitionClickHelper(router) { showMatch(it.id) })
        }

        // Only page headers whose header item is exactly a TitleHeader use this holder
        registerGeneric<PageHeader<*>, TitleHeader>(R.layout.item_grid_title_header, getGenericField = { it.headerItem }, maxRecycledViewsCount = defaultMaxRecycledViewCount, fullWidth = true) {
            PageHeaderViewHolder(it, TitleViewHolder(it))
        }

        // Day headers get the same recycled-view count as the title header, passed by position
        // rather than by name.
        register<Day>(R.layout.item_in_grid_header, defaultMaxRecycledViewCount, true) {
            DayHeaderViewHolder(it)
        }
    }

    init {
        // The second argument sets two columns, and the scroll helper keeps focused rows aligned
        // to the leanback top guideline offset.
        val layoutManager = GridLayoutManagerAndroidTv(grid.context, 2, ScrollToFocusHelper.vertical(resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)))
        grid.layoutManager = layoutManager
        grid.adapter = adapter
        grid.disableDefaultChangeAnimation()
        layoutManager.isItemPrefetchEnabled = true
        // Header holder classes are excluded so that only cards get the divider spacing.
        grid.addGridSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size), setOf(PageHeaderViewHolder::class, DayHeaderViewHolder::class))
    }

    override fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)

        // Content with [(d1,[m1,m2]),(d2,[m3])] yields [header,d1,m1,m2,d2,m3]. Offline, Loading
        // or any other non-Content state yields just [header], so the title stays visible.
        adapter.showItems(listOf(header) + (state as? MayOfflineOrLoading.Content)?.content?.flatMap { listOf(it.first) + it.second }.orEmpty())
    }
}
