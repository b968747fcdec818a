/*
 * Shows a presenter's incremental item list in a RecyclerView grid, picking the column count and
 * padding from the type of the first item. Scrolling reports the fully visible range to the
 * presenter, and reaching the end asks it for more. showState toggles the loading, offline and
 * empty labels, and appends a LoadingItem while more items load. The adapter is attached to the
 * list on the first showState.
 */
package com.talnemex.v3.view

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnemex.difflist.DiffAdapter
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.Router

class ItemsListView(
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    private val router: Router,
    private val emptyLabel: View? = null,
    private val createDiffAdapter: (() -> DiffAdapter)? = null,
    private val applyToDiffAdapter: DiffAdapter.() -> Unit = {}
) : MvpView<ItemsList.Presenter>(), ItemsList.View {
    companion object {
        private const val prefetchCount = 4
        private const val segmentsInRow = 1
        private const val segmentsPadding = 0

        private val singleColumnItemClasses = setOf(
            NewsItem::class
        )

        private val posterSizeItemClasses = setOf(
            ShortSeriesPosterItem::class,
            ShortMoviePosterItem::class,
            ShortAudioshowItem::class
        )
    }

    // Uses the caller's factory when one is given, else the default grid adapter;
    // applyToDiffAdapter configures whichever adapter results.
    private val adapter: DiffAdapter = (createDiffAdapter?.invoke()
        ?: DiffAdapterUtils.createVerticalGridAdapter(router))
            .also(applyToDiffAdapter)

    // Starts with one column until showState sets the span from the first item.
    private val layoutManager = GridLayoutManager(list.context, 1)

    init {
        list.disableDefaultChangeAnimation()
        list.layoutManager = layoutManager
        layoutManager.initialPrefetchItemCount = prefetchCount
        list.addOnScrollListener {
            presenter?.onScroll(
                layoutManager.findFirstCompletelyVisibleItemPosition(),
                layoutManager.findLastCompletelyVisibleItemPosition()
            )
        }
        list.addOnEndReachedListener {
            presenter?.onScrollNearToEnd()
        }
    }

    override fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>) {
        // Only a non-empty list changes the span count and padding; an empty list keeps the last
        // layout.
        mayOfflineState.state.items.firstOrNull()?.let { first ->
            val spanCount = when {
                // A NewsItem or SegmentItem first gives one column with zero padding; a poster
                // item uses the poster column count.
                first is SegmentItem || first::class in singleColumnItemClasses -> segmentsInRow
                first::class in posterSizeItemClasses -> list.context.resources.getInteger(R.integer.posters_grid_column_count)
                else -> list.context.resources.getInteger(R.integer.default_grid_column_count)
            }
            val padding = if (first is SegmentItem || first::class in singleColumnItemClasses) {
                segmentsPadding
            } else {
                list.context.resources.getDimensionPixelOffset(R.dimen.default_textview_padding)
            }
            list.setPadding(padding, padding, padding, padding)
            layoutManager.spanCount = spanCount
        }

        val items = mayOfflineState.state.items.let { items ->
            val isEmpty = items.isEmpty()
            val isOffline = mayOfflineState.isOffline
            // Counts as loading only when nothing is shown yet; loading with items shows a
            // trailing LoadingItem instead.
            val isLoading = mayOfflineState.state.isLoading && isEmpty

            loadingIndicator.setVisible(isLoading && !isOffline)
            // While offline, items already loaded stay visible, and the label appears only if the
            // list is empty.
            offlineLabel.setVisible(isOffline && isEmpty)
            emptyLabel?.setVisible(!isOffline && !isLoading && isEmpty)

            when {
                // For example, 20 items that are still loading become 21 entries, the last being
                // LoadingItem.
                mayOfflineState.state.isLoading && items.isNotEmpty() -> items + LoadingItem
                else -> items
            }
        }

        adapter.showItems(items)
        // The reference check avoids re-assigning the same adapter on every update.
        if (list.adapter !== adapter) {
            list.adapter = adapter
        }
    }
}
