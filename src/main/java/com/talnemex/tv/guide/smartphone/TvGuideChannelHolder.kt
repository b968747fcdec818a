/*
 * Shows one channel's events in a horizontal row that snaps each event to its start edge, and
 * switches between a loading view, an unavailable view and the row depending on whether the
 * channel's event list is null, empty or filled. show() writes the channel into the adapter and
 * scrolls to its selected event, but only while the row is not scrolling. A channel that arrives
 * during a scroll is kept in pendingItem, and the scroll-state listener shows it once the row is
 * idle. When a scroll that the user started with a drag comes to rest, the listener reports the
 * snapped event through onEventSelected.
 */
package com.talnemex.tv.guide.smartphone

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.tv.guide.core.data.TvGuideChannel

internal class TvGuideChannelHolder<TChannel, TEvent>(
    private val loading: View,
    private val unavailable: View,
    private val eventsList: RecyclerView,
    private val onEventSelected: (TEvent) -> Unit,
    private val eventItemWidth: Int,
    private val registerViewHolder: DiffAdapterFactory.Builder<Unit>.() -> Unit
) where TEvent : WithId, TChannel : WithId {
    private val eventsListAdapter = createEventsListAdapter()
    private var lastShownList: List<TEvent>? = null
    private var lastItem: TvGuideChannel<TChannel, TEvent>? = null
    /**
     * Set only while show() runs, so a scroll state change raised by its own adapter update or
     * scrollToPositionWithOffset does not report a selection.
     */
    private var ignoreScroll: Boolean = false
    /**
     * Holds the channel that arrived while the row was scrolling. The listener shows it once the
     * row is idle, and the next idle show() clears it.
     */
    private var pendingItem: TvGuideChannel<TChannel, TEvent>? = null
    private var scrollIdle: Boolean = true
    private var scrollInitiatedByUser: Boolean = false
    private var scrolledByUser: Boolean = false
    private val eventsListLayoutManager = LinearLayoutManager(eventsList.context, LinearLayoutManager.HORIZONTAL, false)

    init {
        with(eventsList) {
            layoutManager = eventsListLayoutManager
            adapter = eventsListAdapter
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setHasFixedSize(true)

            val snapHelper = GravitySnapHelper(Gravity.START, true)
            snapHelper.attachToRecyclerView(this)
            addScrollStateChangeListener { newState ->
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE
                // Stays true from the first drag until idle, so a drag that turns into a fling or
                // settle still counts as a user scroll.
                scrollInitiatedByUser = scrollInitiatedByUser || newState == RecyclerView.SCROLL_STATE_DRAGGING
                if (scrollIdle) {
                    scrolledByUser = scrollInitiatedByUser
                    scrollInitiatedByUser = false
                    if (scrolledByUser) {
                        // The snapped view is the event aligned to the start edge. If the user
                        // ends the scroll on the event the channel already selects, nothing is
                        // reported.
                        snapHelper.findSnapView(eventsListLayoutManager)?.let { snapView ->
                            val adapterIndex = eventsListLayoutManager.getPosition(snapView)
                            val channel = lastItem
                            // Prevent listener invoking if item was not changed
                            if (channel != null && channel.selectedPosition != adapterIndex && !ignoreScroll) {
                                lastShownList?.getOrNull(adapterIndex)?.let { onEventSelected(it) }
                            }
                        }
                    }
                    // Runs after the selection callback, so a channel queued during the scroll
                    // replaces what the user landed on.
                    pendingItem?.let {
                        show(it)
                    }
                }
            }
        }
    }

    fun show(item: TvGuideChannel<TChannel, TEvent>) {
        lastItem = item
        // While the user is dragging, the channel is only remembered in lastItem and is not
        // queued. A later show() call or the next idle state decides what is drawn.
        pendingItem = if (scrollIdle || scrollInitiatedByUser) null else item
        if (scrollIdle.not()) {
            return
        }
        ignoreScroll = true
        val list = item.events
        // A null event list gives an empty adapter list. Otherwise EndStub adds one cell of
        // eventItemWidth after the last event.
        eventsListAdapter.showItems(list?.plus(EndStub) ?: emptyList())
        item.selectedPosition?.let { position ->
            if (list != null && list.size > position && position >= 0) {
                scrollInitiatedByUser = false
                eventsListLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
        lastShownList = list
        scrolledByUser = false
        // Exactly one of the three views is visible. A null list shows loading, an empty list
        // shows unavailable, and a filled list shows the row.
        eventsList.setVisible(list?.isNotEmpty() == true)
        loading.setVisible(list == null)
        unavailable.setVisible(list != null && list.isEmpty())
        ignoreScroll = false
    }

    private fun createEventsListAdapter(): DiffAdapter {
        return DiffAdapter.create {
            registerViewHolder()
            register(
                EndStub::class.java,
                R.layout.tv_guide_events_list_end_stub,
                defaultMaxRecycledViewCount,
                false,
                { itemView ->
                    itemView.layoutParams.width = eventItemWidth
                    StubViewHolder(itemView)
                },
                null
            )
        }
    }

    internal object EndStub
}
