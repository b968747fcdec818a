/*
 * Shows a paged list of items in a TV grid, preceded by a page header and followed by an optional
 * loading row. Each call to showState picks the column count from the class of the first item and
 * switches the full-screen loading indicator and the offline label on or off. While more items
 * load, it can trim the items to whole rows, then passes the header, the items and the loading row
 * to the adapter. Scroll positions and end-of-list events go back to the presenter. setHeader
 * re-renders the last state, and menu offset changes go to a zoom helper built in init.
 */
package com.talnemex.androidtv.mvp.view

import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.androidtv.extensions.addGridSpaceDecoration
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.utils.adapter.VerticalGridAdapterCreator
import com.talnemex.difflist.DiffAdapter
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router

/**
 * defaultHeader is shown until setHeader replaces it; allowCropItemsForSpanCountIfLoading turns
 * off trimming to whole rows.
 */
class ItemsListView(
        private val router: Router,
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        private val defaultHeader: Any = StubHeader,
        private val allowCropItemsForSpanCountIfLoading: Boolean = true
) : MvpView<ItemsList.Presenter>(), CanHandleMenuOffsetChange, ItemsList.View {
    companion object {
        /**
         * The adapter list always starts with one PageHeader, so adapter rows are shifted by this
         * to get item indices: row 4 is item 3.
         */
        private const val headerSize = 1
        private const val posterItemsInRow = 6
        private const val previewItemsInRow = 4
        private const val typedHoldersPoolSize = 20
        /**
         * A first item of one of these classes marks the PageHeader as a segment header.
         */
        private val itemTypesWithSegmentHeader = setOf(CollectionWithItems::class, ShortSegmentItem::class,
                SearchResultSegmentItem::class, ContentByProductSegment::class, ContinueWatchingHeader::class)
        /**
         * A first item of one of these classes switches the grid to previewItemsInRow columns.
         */
        private val previewItemsTypes = setOf(OnAirChannelItem::class, ProgramEventInfoItem::class,
                MatchHighlightItem::class, MatchInfoItem::class, ContinueWatchingHeader::class)
    }

    /**
     * Kept so that setHeader can re-render with the new header without waiting for the presenter.
     */
    private var lastShowState: MayOfflineState<ItemsListState<*>>? = null
    private val focusScrollHelper = ScrollToFocusHelper.vertical(
            resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    )
    private val gridLayoutManager = GridLayoutManagerAndroidTv(list.context, 3, focusScrollHelper)
    /**
     * The focused row, minus the header, is reported to the presenter as both the first and last
     * index.
     */
    private val adapter = VerticalGridAdapterCreator.createAdapter(router) { row, item ->
        presenter?.onScroll(row - headerSize, row - headerSize)
    }
    private var header: Any = defaultHeader
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange


    init {
        list.itemAnimator = null
        list.layoutManager = gridLayoutManager
        list.setRecycledViewPool(VerticalGridAdapterCreator.createRecycledViewPool())
        list.adapter = adapter
        list.addGridSpaceDecoration(
                resources.getDimensionPixelSize(R.dimen.grid_items_divider_size),
                setOf(
                        SegmentViewHolder::class,
                        PageHeaderViewHolder::class,
                        ContinueWatchingHeaderViewHolder::class
                ))

        // Asks the presenter for the next page once scrolling nears the end of the list.
        list.addOnEndReachedListener {
            presenter?.onScrollNearToEnd()
        }

        val listOfLoadingViews = listOf(offlineLabel, loadingIndicator)
        val listOfGridHelpers = listOf(
                MainScreenPageGridZoomHelper(list, focusScrollHelper)
        )

        menuOffsetChangeHandler = MainScreenPageZoomHelper(list.context,
                listOfLoadingViews, listOfGridHelpers)

        gridLayoutManager.isItemPrefetchEnabled = true
        // Sets prefetch for the starting span count of 3, that is 15 items.
        onSpanCountChanged()
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    fun setHeader(header: Any) {
        this.header = header
        lastShowState?.let { showState(it) }
    }

    override fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>) {
        lastShowState = mayOfflineState
        val sourceItems = mayOfflineState.state.items

        val firstSourceItem = sourceItems.firstOrNull()
        if (firstSourceItem != null) {
            // The class is compared exactly, so a subclass of SegmentItem falls to the default.
            // For example, OnAirChannelItem gives 4 columns, SegmentItem gives 1, and any other
            // class gives 6.
            val spanCount = when {
                previewItemsTypes.contains(firstSourceItem::class) -> previewItemsInRow
                firstSourceItem::class == SegmentItem::class -> 1
                else -> posterItemsInRow
            }
            // The prefetch count is recomputed only on a real change, since it depends on the span
            // count.
            if (gridLayoutManager.spanCount != spanCount) {
                gridLayoutManager.spanCount = spanCount
                onSpanCountChanged()
            }
        }

        // Offline wins over loading, so an offline state never shows the loading indicator.
        val isFullLoading = !mayOfflineState.isOffline && mayOfflineState.state.isLoading
        // Once items exist, loading is shown as a trailing LoadingItem instead of the full-screen
        // indicator.
        val showIncrementalLoading = isFullLoading && sourceItems.isNotEmpty()

        loadingIndicator.setVisible(isFullLoading && sourceItems.isEmpty())
        offlineLabel.setVisible(mayOfflineState.isOffline && sourceItems.isEmpty())
        // With no items, the header counts as a segment header only while a full load is running.
        val isSegmentHeader = firstSourceItem?.let { it::class in itemTypesWithSegmentHeader } ?: isFullLoading

        val items = cropItemsForSpanCountIfLoading(showIncrementalLoading, sourceItems)
        // listOfNotNull drops the empty loading slot, and also drops any null source items.
        adapter.showItems(listOfNotNull(
                PageHeader(header, isSegmentHeader),
                *items.toTypedArray(),
                if (showIncrementalLoading) LoadingItem else null
                ))
    }

    private fun cropItemsForSpanCountIfLoading(showIncrementalLoading: Boolean, sourceItems: List<Any?>): List<Any?> {
        val spanCount = gridLayoutManager.spanCount
        if (showIncrementalLoading &&
                allowCropItemsForSpanCountIfLoading &&
                sourceItems.isNotEmpty() &&
                sourceItems.size % spanCount != 0) {
            // Keeps whole rows only, so the loading row starts on a fresh line. For example, 14
            // items with 6 columns keep 12 until loading stops.
            return sourceItems.subList(0, spanCount * (sourceItems.size / spanCount))
        }
        return sourceItems
    }

    /**
     * For example, 4 columns give a prefetch of 20 items.
     */
    private fun onSpanCountChanged() {
        // Prefetch five rows of items
        gridLayoutManager.setInitialPrefetchItemCount(gridLayoutManager.spanCount * 5)
    }
}
