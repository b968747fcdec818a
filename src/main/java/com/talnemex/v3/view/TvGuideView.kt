/*
 * Builds the smartphone TV guide screen around a fixed day-based time window computed once from
 * the NTP-corrected current time and the configured days before and after it. Construction
 * inflates one header view per day, then wires the channel grid RecyclerView, the timeline scroll
 * view and a DiffAdapter into a TvGuideHolder. Channel and event clicks go to the Router; scroll
 * and visibility callbacks go to the presenter, which is nullable, so those calls are skipped
 * while none is attached. Presenter state arrives through showState, which toggles the offline,
 * empty and loading indicators and hands the state on to the holder.
 */
package com.talnemex.v3.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnemex.api.Ntp
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addVisibleItemsPositionsListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.TvGuideUtils
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.tv.guide.smartphone.TvGuideHolder
import com.talnemex.tv.guide.smartphone.TvGuideTimelineScrollView
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.TvGuideChannelViewHolder
import com.talnemex.widgets.AppCompatProgressBar

import java.util.Date

class TvGuideView(rootView: View, val router: Router) : MvpView<TvGuide.Presenter>(), TvGuide.View {
    private val timelineLayout: LinearLayout = rootView.findViewById(R.id.timelineLayout)
    private val offlineLabel: TextView = rootView.findViewById(R.id.offlineLabel)
    /**
     * Nullable, unlike the other views, so showState updates it through a safe call and does
     * nothing when the layout has no such view.
     */
    private val emptyStubLabel: TextView? = rootView.findViewById(R.id.emptyStubLabel)
    private val loadingIndicator: AppCompatProgressBar = rootView.findViewById(R.id.loadingIndicator)

    private val holder: TvGuideHolder<ShortChannelItem, ProgramEventItem>

    init {
        val epgPageDaysBackward = ConfigManager.getInstance().config.epgPageDaysBackward
        val epgPageDaysForward = ConfigManager.getInstance().config.epgPageDaysForward
        val now = Ntp.getInstance(applicationContext).currentTimeMillis

        // Inclusive range of day offsets: with 7 days backward and 3 forward it yields 11 entries,
        // oldest first. If forward is below minus backward, the range is empty and first() below
        // throws.
        val timelineDate = (-epgPageDaysBackward..epgPageDaysForward).map {
            TvGuideUtils.getDayStartTime(it, now)
        }
        val startTime = timelineDate.first()
        // The last entry is a day start, so 86,400,000 ms is added to make the window end after
        // that whole final day.
        val endTime = timelineDate.last() + 24L * 60 * 60 * 1000

        // Headers are appended in the same oldest-first order as timelineDate. The holder is told
        // each day spans the day-width dimension plus one divider.
        timelineDate.forEach { dayStartTime ->
            val view: View = timelineLayout.inflateAndAttach(R.layout.item_tv_guide_timeline_day)
            val date = Date(dayStartTime)
            with(view.findViewById<TextView>(R.id.dayOfMonth)) {
                text = UiDateHelper.getDayOfMonth(date)
            }
            with(view.findViewById<TextView>(R.id.dayOfWeek)) {
                text = UiDateHelper.getDayOfWeek(date)
            }
        }

        val grid: RecyclerView = rootView.findViewById(R.id.grid)
        // The presenter receives a half-open range: first visible position 4 with count 6 becomes
        // onScrollChannels(4, 10).
        grid.addVisibleItemsPositionsListener { start, count ->
            presenter?.onScrollChannels(start, start + count)
        }
        val timelineScroll: TvGuideTimelineScrollView = rootView.findViewById(R.id.timelineScroll)
        val liveView: View = rootView.findViewById(R.id.liveButton)
        val currentTimeLabel: TextView = rootView.findViewById(R.id.currentTimeLabel)

        val gridAdapter = DiffAdapter.create(withItemClasses = {
            register(LoadingItem::class.java, R.layout.item_loading) { StubViewHolder<LoadingItem>(it) }
            register<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(R.layout.item_tv_guide_channel) { v ->
                TvGuideChannelViewHolder(
                        v,
                        onChannelClick = { router.showChannelDetails(it.id) },
                        onEventClick = {
                            router.showEventDetails(it.id)
                            if (it.type != EventType.CURRENT) {
                                // Only clicks on events whose type is not CURRENT ask the
                                // presenter to skip its next auto-scroll. A null selected event is
                                // ignored.
                                presenter?.disableAutoScrollOnce()
                            }
                        },
                        onEventSelected = { it?.let { presenter?.onChannelScrollToEvent(it) } }
                )
            }
        })

        // getCurrentTimeMs queries Ntp on every call instead of reusing now, so the holder's sense
        // of current time keeps moving while the timeline bounds stay as computed at construction.
        holder = TvGuideHolder(
                list = grid,
                timelineScroll = timelineScroll,
                currentTimeLabel = currentTimeLabel,
                liveButton = liveView,
                adapter = gridAdapter,
                getCurrentTimeMs = { Ntp.getInstance(applicationContext).currentTimeMillis },
                loadingItem = LoadingItem,
                timelineDayWidth = resources.getDimensionPixelSize(R.dimen.tv_grid_timeline_day_width) +
                        resources.getDimensionPixelSize(R.dimen.list_divider_size),
                onChannelsScrollIdleStateChanged = { presenter?.onScrollChannelsIdleStateChanged(it) },
                onTimelineScrollIdleStateChanged = { presenter?.onTimelineScrollIdleStateChanged(it) },
                onTimelineScrollTo = { presenter?.onTimelineScrollTo(it) },
                timelineStartTimestamp = startTime,
                timelineEndTimestamp = endTime
        )
    }

    override fun showState(mayOfflineState: MayOfflineState<TvGuideState<ShortChannelItem, ProgramEventItem>>) {
        // All three indicators need an empty item list. Offline takes precedence: when the list is
        // empty, offline and loading, only offlineLabel shows. The empty stub needs both not
        // loading and not offline.
        val isEmpty = mayOfflineState.state.items.isEmpty()
        val isLoading = mayOfflineState.state.isLoading
        val isOffline = mayOfflineState.isOffline
        offlineLabel.setVisible(isOffline && isEmpty)
        emptyStubLabel?.setVisible(!isLoading && isEmpty && !isOffline)
        loadingIndicator.setVisible(isLoading && isEmpty && !isOffline)

        // The holder gets every state, including empty ones shown behind an indicator.
        holder.showState(mayOfflineState.state)
    }
}
