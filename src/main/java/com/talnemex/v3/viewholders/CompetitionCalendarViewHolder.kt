/*
 * Shows a competition's events in a horizontal list alongside a paged strip of days, and keeps the
 * two in step through the shared selectedDay. Picking a day, by tap or by paging, highlights it
 * and scrolls the events to that day if they are out of view. When the user drags the events and
 * scrolling stops, the day that matches the visible events becomes selected and is centred in the
 * strip. The days adapter is attached only after the days list has had its first layout, and day
 * scrolls are posted so they run after pending layout.
 */
package com.talnemex.v3.viewholders

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.RecyclerViewPagerFixed

/**
 * onMoreClick receives the currently bound item, and onEventClick is handed to every event row
 * holder.
 */
class CompetitionCalendarViewHolder(itemView: View,
                                    private val onMoreClick: (CompetitionEventsCalendarItem) -> Unit,
                                    private val onEventClick: (ProgramEventItem) -> Unit)
    : TypedViewHolder<CompetitionEventsCalendarItem>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val more: Button = itemView.findViewById(R.id.more)
    private val eventsList: RecyclerView = itemView.findViewById(R.id.events)
    private val daysList: RecyclerViewPagerFixed = itemView.findViewById(R.id.days)
    private val eventsAdapter = DiffAdapter.create {
        register<ProgramEventItem>(R.layout.item_competition_event_in_calendar_horizontal) {
            CompetitionCalendarEventViewHolder(it, onEventClick)
        }
    }
    /**
     * A tap acts only when it picks a different day: it refreshes the highlight, smoothly centres
     * the day and may move the events list.
     */
    private val daysAdapter = DiffAdapter.create {
        register<ItemWithSelection<Day>>(R.layout.item_matches_calendar_day) {
            SelectableDayViewHolder(it) {
                if (selectedDay != it.item) {
                    selectedDay = it.item
                    updateDays()
                    scrollToSelectedDay(true)
                    scrollEventsToSelectedDayIfNeeded()
                }
            }
        }
    }
    /**
     * Set only on a user drag, so programmatic smooth scrolls, which settle to idle without ever
     * dragging, do not feed back into day selection.
     */
    private var eventsScrollStarted = false
    /**
     * Used with daysList.width to compute the offset that centres a day.
     */
    private val dayWidth = resources.getDimensionPixelSize(R.dimen.match_calendar_day_width)
    private val eventsLayoutManager = LinearLayoutManager(eventsList.context, LinearLayoutManager.HORIZONTAL, false)
    private val daysLayoutManager = LinearLayoutManager(daysList.context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Turns true on the first layout of the days list, so the adapter is not attached before the
     * list has a width to centre against.
     */
    private var readyToSetAdapter = false
    /**
     * Survives rebinding, and is replaced only when the new item's days do not contain it.
     */
    private var selectedDay: Day? = null

    init {
        more.setOnClickListener { item?.let(onMoreClick) }
        eventsList.apply {
            layoutManager = eventsLayoutManager
            adapter = eventsAdapter
        }

        daysList.apply {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = daysLayoutManager
        }

        // This is a one-shot listener that removes itself and posts the attach so it runs outside
        // the current layout pass.
        daysList.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                readyToSetAdapter = true
                daysList.removeOnLayoutChangeListener(this)
                daysList.post(DaysLayoutChangeRunnable(this@CompetitionCalendarViewHolder))
            }
        })

        // Paging already settles on the new day, so this only refreshes the highlight and the
        // events, without scrolling the days again.
        daysList.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                item?.days?.getOrNull(newPosition)?.let {
                    if (it != selectedDay) {
                        selectedDay = it
                        updateDays()
                        scrollEventsToSelectedDayIfNeeded()
                    }
                }
            }
        })
        // A drag followed by idle marks the end of a user scroll of events, and the days then
        // follow the events.
        eventsList.addScrollStateChangeListener {
            when (it) {
                RecyclerView.SCROLL_STATE_DRAGGING -> eventsScrollStarted = true
                RecyclerView.SCROLL_STATE_IDLE -> if (eventsScrollStarted) {
                    eventsScrollStarted = false
                    scrollDaysToCurrentEvents()
                }
            }
        }
        GravitySnapHelper(Gravity.START).attachToRecyclerView(eventsList)
    }

    override fun bind(item: CompetitionEventsCalendarItem) {
        title.text = resources.getString(R.string.events_of_competition, item.info.title)
        // This is computed before showItems fills the adapter, so it is true only when events
        // first appear in an empty list.
        val shouldScrollEventsToDay = eventsAdapter.itemCount == 0 && item.events.isNotEmpty()
        if (selectedDay == null || !item.days.contains(selectedDay)) {
            // The default is the day flagged today, else the first day, else null when there are
            // no days.
            selectedDay = item.days.find { it.today } ?: item.days.firstOrNull()
        }
        updateDays()
        eventsAdapter.showItems(item.events)
        setDaysAdapterIfReady()
        if (shouldScrollEventsToDay) {
            // Before layout the visible interval is Interval(0, 0), so end 0 <= day start holds
            // and the list jumps to the first event ending after the day starts.
            scrollEventsToSelectedDayIfNeeded(false)
        }
    }

    private fun updateDays() {
        val days = item?.days ?: return
        // Rebuilds every day with its selection flag, and the diff adapter updates only the rows
        // that changed.
        daysAdapter.showItems(days.map { ItemWithSelection(it, it == selectedDay) })
    }

    private fun setDaysAdapterIfReady() {
        if (!readyToSetAdapter) return
        // The adapter is attached once; later binds just update its items through updateDays.
        if (daysList.adapter != daysAdapter && item != null) {
            daysList.adapter = daysAdapter
            scrollToSelectedDay()
        }
    }

    private fun scrollToSelectedDay(smooth: Boolean = false) {
        // Nothing happens when the selected day is null or absent from the item's days, because
        // indexOf gives -1.
        val position = item?.days?.indexOf(selectedDay)?.takeIf { it >= 0 } ?: return
        daysList.post(ScrollToSelectedDayRunnable(position, this, smooth))
    }

    private fun scrollDaysToCurrentEvents() {
        val day = selectedDay ?: return
        val visibleDates = findVisibleEventsInterval()
        // For a day spanning 100..200 and visible events spanning 250..400, this picks the first
        // day ending at or after 250. If the range overlaps the day, the selection stays.
        val newDay = if (visibleDates.start > day.endAt.time) {
            item?.days?.firstOrNull { it.endAt.time >= visibleDates.start }
        } else if (visibleDates.end < day.startAt.time) {
            item?.days?.lastOrNull { it.startAt.time <= visibleDates.end }
        } else null
        if (newDay != null) {
            selectedDay = newDay
            updateDays()
            scrollToSelectedDay(true)
        }
    }

    private fun scrollEventsToSelectedDayIfNeeded(smooth: Boolean = true) {
        val day = selectedDay ?: return
        val visibleDates = findVisibleEventsInterval()

        // If the visible events are past the day, this targets the last event starting before the
        // day ends, or 0 when there is none. If they are before the day, it targets the first
        // event ending after the day starts, or the last position when there is none.
        if (visibleDates.start >= day.endAt.time) {
            scrollEventsToPosition(item?.events
                    ?.indexOfLast { it.startAt.before(day.endAt) }
                    ?.takeIf { it >= 0 } ?: 0, smooth)
        } else if (visibleDates.end <= day.startAt.time) {
            scrollEventsToPosition(item?.events
                    ?.indexOfFirst { it.endAt.after(day.startAt) }
                    ?.takeIf { it >= 0 } ?: eventsAdapter.itemCount - 1, smooth)
        }
    }

    private fun scrollEventsToPosition(position: Int, smooth: Boolean) {
        // Positions outside the adapter's range are ignored.
        if (position in 0 until eventsAdapter.itemCount)
            // The non-smooth path puts the event flush at the start edge, which matches the START
            // snap helper.
            if (smooth) {
                eventsList.smoothScrollToPosition(position)
            } else {
                eventsLayoutManager.scrollToPositionWithOffset(position, 0)
            }
    }

    private fun findVisibleEventsInterval(): Interval {
        // Completely visible rows are preferred, falling back to partly visible ones when no row
        // is fully shown.
        val firstVisibleEventPosition = eventsLayoutManager.findFirstCompletelyVisibleItemPosition()
                .takeIf { it != RecyclerView.NO_POSITION }
                ?: eventsLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleEventPosition = eventsLayoutManager.findLastCompletelyVisibleItemPosition()
                .takeIf { it != RecyclerView.NO_POSITION }
                ?: eventsLayoutManager.findLastVisibleItemPosition()
        // The interval runs from the first visible event's start to the last one's end, and is
        // Interval(0, 0) when there is no item or no visible row.
        return item?.events?.getOrNull(firstVisibleEventPosition)?.startAt
                ?.let { startAt ->
                    item?.events?.getOrNull(lastVisibleEventPosition)?.endAt
                            ?.let { endAt -> Interval(startAt.time, endAt.time) }
                } ?: Interval(0, 0)
    }

    /**
     * Runs posted after the first layout and skips the attach when nothing is bound yet.
     */
    private class DaysLayoutChangeRunnable(private val holder: CompetitionCalendarViewHolder) : Runnable {
        override fun run() {
            if (holder.item != null) {
                holder.setDaysAdapterIfReady()
            }
        }
    }

    /**
     * Scrolls the days list so that the day at position sits in the middle of the strip.
     */
    private class ScrollToSelectedDayRunnable(private val position: Int, private val holder: CompetitionCalendarViewHolder, private val smooth: Boolean) : Runnable {
        override fun run() {
            if (holder.item != null) {
                // For a 1080 px wide list and 120 px days this gives 540 - 60 = 480, the left edge
                // of a centred day.
                val finalOffset = (holder.daysList.width / 2) - (holder.dayWidth / 2)
                if (smooth) {
                    val linearSmoothScroller = object : LinearSmoothScroller(holder.daysList.context) {
                        override fun getHorizontalSnapPreference(): Int {
                            return LinearSmoothScroller.SNAP_TO_START
                        }

                        // This returns the distance that moves the view's start to boxStart +
                        // finalOffset and ignores the snap preference, so the smooth scroll ends
                        // centred.
                        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                            return boxStart + finalOffset - viewStart
                        }
                    }

                    linearSmoothScroller.targetPosition = position
                    holder.daysLayoutManager.startSmoothScroll(linearSmoothScroller)
                } else {
                    // The instant path uses the same centring offset without animation.
                    holder.daysLayoutManager.scrollToPositionWithOffset(position, finalOffset)
                }
            }
        }
    }
}
