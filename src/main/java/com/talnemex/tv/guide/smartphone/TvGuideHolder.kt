/*
 * Drives the guide screen: a vertical channel list, a horizontal timeline, a label with the
 * selected time and a live button. showState() fills the adapter, moves the timeline to the
 * selected time and enables the live button. Timestamps and timeline pixel offsets are converted
 * at timelineDayWidth pixels per day, measured from timelineStartTimestamp. While the channel list
 * is scrolling, the items already on screen are kept and the newest state is held in pendingState
 * until the list is idle. User timeline drags and live button taps are only reported through
 * onTimelineScrollTo. They do not move the guide by themselves.
 */
package com.talnemex.tv.guide.smartphone

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

internal class TvGuideHolder<TChannel, TEvent>(
    private val list: RecyclerView,
    private val timelineScroll: TvGuideTimelineScrollView,
    private val currentTimeLabel: TextView,
    private val liveButton: View,
    private val adapter: DiffAdapter,
    private val getCurrentTimeMs: () -> Long,
    private val loadingItem: Any?,
    private val timelineDayWidth: Int,
    private val onChannelsScrollIdleStateChanged: (Boolean) -> Unit,
    private val onTimelineScrollIdleStateChanged: (Boolean) -> Unit,
    private val onTimelineScrollTo: (Date) -> Unit,
    private val timelineStartTimestamp: Long,
    private val timelineEndTimestamp: Long,
) where TEvent : WithId, TChannel : WithId {
    private var scrollIdle: Boolean = true
    private var timelineScrollIdle: Boolean = true
    /**
     * The newest state received during a channel scroll. Later calls overwrite it, so only the
     * last one is shown when the list becomes idle.
     */
    private var pendingState: TvGuideState<TChannel, TEvent>? = null
    /**
     * The items currently in the adapter. They are reused while the list is scrolling, so rows do
     * not change under the user's finger.
     */
    private var lastShownItems: List<TvGuideChannel<TChannel, TEvent>>? = null
    private val timeFormat: DateFormat by lazy { android.text.format.DateFormat.getTimeFormat(list.context) }

    /**
     * The live button stays disabled while the selected time is within this margin of the current
     * time.
     */
    private val maxOffsetForLive = TimeUnit.MINUTES.toMillis(5)

    init {
        list.disableDefaultChangeAnimation()
        list.layoutManager = LinearLayoutManager(list.context)
        list.setHasFixedSize(true)
        list.addScrollStateChangeListener { state ->
            scrollIdle = state == RecyclerView.SCROLL_STATE_IDLE
            onChannelsScrollIdleStateChanged(scrollIdle)
            if (scrollIdle) {
                // Cleared before the call, so this state is not queued a second time.
                pendingState?.let { pending ->
                    pendingState = null
                    showState(pending)
                }
            }
        }
        list.addItemDecoration(DividerItemDecoration(list.context, DividerItemDecoration.VERTICAL))

        timelineScroll.setOnScrollOffsetChangedByUserListener { offset ->
            val timestamp = offset.toDurationOfEvent() + timelineStartTimestamp
            onTimelineScrollTo(Date(timestamp))
        }
        timelineScroll.setOnScrollStateIdleListener { idle ->
            timelineScrollIdle = idle
            onTimelineScrollIdleStateChanged(idle)
        }
        liveButton.setOnClickListener {
            onTimelineScrollTo(Date(getCurrentTimeMs()))
        }
    }

    fun showState(state: TvGuideState<TChannel, TEvent>) {
        val items = if (scrollIdle) {
            pendingState = null
            state
        } else {
            pendingState = state
            // Only the item list is frozen. The selected time and loading flag still come from the
            // new state.
            lastShownItems?.let { last -> state.copy(items = last) } ?: state
        }.also {
            lastShownItems = it.items
        }
        // Uses the incoming state's items rather than the frozen ones, so an empty result never
        // gets a loading row.
        val emptyList = state.items.isEmpty()
        val withLoading = state.isLoading && !emptyList && loadingItem != null
        // The loading row is appended only when there are channels and a loadingItem is available.
        adapter.showItems(if (withLoading) items.items + loadingItem else items.items)
        // The adapter is attached on the first showState() and not reassigned on later calls.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
        val currentDate = Date(items.selectedTimestamp)
        currentTimeLabel.text = timeFormat.format(currentDate)
        // The timeline is left alone while the user is scrolling it. The selected time is clamped
        // to the timeline range before it is turned into an offset.
        if (timelineScrollIdle) {
            val scrollOffsetTimestamp =
                maxOf(timelineStartTimestamp, minOf(timelineEndTimestamp, items.selectedTimestamp))
            timelineScroll.smoothScrollToOffset((scrollOffsetTimestamp - timelineStartTimestamp).toTimelineOffset())
        }
        val currentTime = getCurrentTimeMs()
        liveButton.isEnabled = abs(currentTime - items.selectedTimestamp) > maxOffsetForLive
    }

    /**
     * Example: 12 hours is half of a day, which is 1200 pixels when timelineDayWidth is 2400.
     * Float math drops the fractional pixel.
     */
    private fun Long.toTimelineOffset(): Int = (this.toFloat() / TimeUnit.DAYS.toMillis(1) * timelineDayWidth).toInt()

    private fun Int.toDurationOfEvent(): Long = (this.toFloat() / timelineDayWidth * TimeUnit.DAYS.toMillis(1)).toLong()
}
