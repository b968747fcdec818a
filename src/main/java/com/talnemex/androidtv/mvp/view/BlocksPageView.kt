/*
 * Renders a vertical list of content blocks in a RecyclerView under a page header, and toggles the
 * loading and offline views from the presenter's MayOfflineOrLoading state. The constructor wires
 * a single-column grid layout manager with focus-driven scrolling, a diff adapter from
 * VerticalBlocksAdapterCreator, and a zoom helper for menu offset changes. handleMenuOffsetChange
 * only forwards to that helper. renderState always puts the header first, so the adapter's first
 * row exists in every state.
 */
package com.talnemex.androidtv.mvp.view

import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.RecyclerViewScrolledToTopHandler
import com.talnemex.androidtv.utils.adapter.VerticalBlocksAdapterCreator
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router

import kotlin.reflect.KClass

/**
 * View implementation for rendering vertical blocks with data.
 */
class BlocksPageView(
        override val router: Router,
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        private val canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null,
        private var header: Any = StubHeader
) : MvpView<BlocksPage.Presenter>(), BlocksPage.View, CanHandleMenuOffsetChange {

    /**
     * Built from the leanback top guideline offset and shared by the layout manager and the grid
     * zoom helper, so both work from the same scroll anchor.
     */
    private val focusScrollHelper = ScrollToFocusHelper.vertical(
            resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    )

    private val gridLayoutManager: GridLayoutManagerAndroidTv

    private val adapter: DiffAdapter

    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange

    init {
        // A span count of 1 makes the grid lay out as a single-column vertical list.
        gridLayoutManager = GridLayoutManagerAndroidTv(
                list.context,
                1,
                focusScrollHelper
        )

        adapter = VerticalBlocksAdapterCreator.createAdapter(router)

        with(list) {
            // With the item animator removed, diff updates from showItems apply without animation.
            itemAnimator = null
            layoutManager = gridLayoutManager
            adapter = this@BlocksPageView.adapter
        }

        // The initial prefetch count of 5 takes effect only when this list is itself nested inside
        // another RecyclerView.
        gridLayoutManager.isItemPrefetchEnabled = true
        gridLayoutManager.initialPrefetchItemCount = 5

        // Menu offset changes reach the offline label, the loading indicator and the grid through
        // this helper.
        menuOffsetChangeHandler = MainScreenPageZoomHelper(
                list.context,
                listOf(offlineLabel, loadingIndicator),
                listOf(MainScreenPageGridZoomHelper(list, focusScrollHelper))
        )

        // The scrolled-to-top handler is created only when a receiver was passed in; it reports
        // its result through handleContentHasPlaceForOrbs.
        canHandleContentPlaceForOrbs?.let {
            RecyclerViewScrolledToTopHandler(list) {
                canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(it)
            }
        }
    }

    override fun renderState(state: MayOfflineOrLoading<List<Any>>) {
        // Loading and Offline states give an empty item list, so only the header is shown.
        val items = (state as? MayOfflineOrLoading.Content)?.content ?: emptyList()
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        val firstItem = items.firstOrNull()
        // The flag compares the first item's exact runtime class, so subclasses of the listed
        // types do not match. With no items, it is true only while loading, so Offline hides the
        // segment header.
        val showSegmentHeader = if (firstItem != null) {
            itemTypesWithSegmentHeader.contains(firstItem::class)
        } else {
            state is MayOfflineOrLoading.Loading
        }
        // The header is never null, so it always leads the list, and the items follow it in their
        // original order.
        adapter.showItems(listOfNotNull(PageHeader(header, showSegmentHeader), *items.toTypedArray()))
    }

    companion object {
        /**
         * Item classes that turn on the segment header when one of them is the first block on the
         * page.
         */
        private val itemTypesWithSegmentHeader: Set<KClass<*>> = setOf(
                CollectionWithItems::class,
                ShortSegmentItem::class,
                SearchResultSegmentItem::class,
                ContentByProductSegment::class,
                BannersList::class
        )
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)
    }
}
