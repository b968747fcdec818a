/*
 * Drives two linked horizontal lists for one channel: a strip of days and a strip of events.
 * update() stores the day groups and picks the selected day, keeping the user's earlier choice if
 * it is still present and otherwise choosing today. It then rebuilds the day strip and shows all
 * distinct events as one flat list, scrolled to the current event. Choosing a day scrolls the
 * events to that day's current or midday event, and focusing an event moves the selection to the
 * day that contains it. Both selection paths read the lists cached by update() and return early
 * until it has run.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.items.SelectableItem
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.app.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.navigation.Router
import kotlin.math.abs

/**
 * Shows channel events grouped by days and handles day and event selection
 */
class ChannelDetailsEventsHolder(private val daysListView: RecyclerView,
                                 private val eventsListView: RecyclerView,
                                 router: Router) {
    /**
     * Pixel width forced on every event view when its holder is created; also used to centre an
     * event in scrollToEventByIndex.
     */
    internal val eventWidth: Int
    private val daysAdapter: DiffAdapter
    private val eventsAdapter: DiffAdapter

    private val daysLayoutManager: LinearLayoutManagerAndroidTv
    private val eventsLayoutManager: LinearLayoutManagerAndroidTv

    private val screenWidth: Int

    private var selectedDay: Day? = null

    /**
     * Cached inputs: the equality check in update() skips rebuilding when equal days arrive again,
     * and the selection methods stop early while these are null.
     */
    private var lastShownDays: List<EventsByDay>? = null
    private var lastShownEvents: List<ProgramEventItem>? = null

    init {
        val context = eventsListView.context
        eventWidth = context.resources.getDimensionPixelSize(R.dimen.item_preview_width)

        daysAdapter = DiffAdapter.create {
            register(SelectableItem::class.java, R.layout.item_day, createHolder = { view ->
                DayViewHolder(view) { day ->
                    onDaySelected(day)
                }
            }, genericFieldMatcher = null)
        }
        eventsAdapter = DiffAdapter.create {
            register(ProgramEventItem::class.java, R.layout.item_channel_details_event, createHolder = { view ->
                view.layoutParams.width = eventWidth
                ChannelDetailsEventViewHolder(view, this@ChannelDetailsEventsHolder::selectDayByEvent,
                        TransitionClickHelper<ProgramEventItem>(router) { e -> showEventPlayerOrDetails(e.info) })
            })
        }

        daysLayoutManager = LinearLayoutManagerAndroidTv.horizontal(daysListView.context, true)
        eventsLayoutManager = LinearLayoutManagerAndroidTv.horizontal(eventsListView.context, true)
        screenWidth = DisplayUtils.getDisplaySize(TvApplication.getInstance()).x

        daysListView.layoutManager = daysLayoutManager
        eventsListView.layoutManager = eventsLayoutManager
        daysListView.adapter = daysAdapter
        eventsListView.adapter = eventsAdapter

        daysListView.disableDefaultChangeAnimation()
        eventsListView.disableDefaultChangeAnimation()

        eventsListView.apply {
            addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        }

        daysListView.apply {
            // Example: a 1920 px screen and a 400 px season width leave 1520 px, so each side gets
            // 760 px of padding.
            val horizontalSpaceToTake = screenWidth - resources.getDimensionPixelSize(R.dimen.season_width)
            // equal left and right paddings center an item of season width on the screen
            val partitionLeftRight = horizontalSpaceToTake / 2
            setSomePaddings(left = partitionLeftRight, right = partitionLeftRight)
        }
    }

    fun update(eventsByDay: List<EventsByDay>) {
        if (lastShownDays != eventsByDay) {
            lastShownDays = eventsByDay

            // If user already selected day - skip auto selection
            val currentSelected = selectedDay
            // A new day is chosen only when nothing is selected or the old choice is gone from the
            // new data; if no day is marked today, selectedDay becomes null.
            if (currentSelected == null || !eventsByDay.any { it.day == currentSelected }) {
                selectedDay = eventsByDay.firstOrNull { it.day.today }?.day
            }
            updateDays(true)

            // Events of every day go into one continuous list; distinct() drops an event listed
            // under more than one day.
            showEvents(eventsByDay.flatMap { it.events }.distinct())
        }
    }

    private fun showEvents(events: List<ProgramEventItem>) {
        lastShownEvents = events
        eventsAdapter.showItems(events)

        // Gives -1 when no event is CURRENT, and scrollToEventByIndex ignores -1.
        val index = events.indexOfFirst { it.type == EventType.CURRENT }
        scrollToEventByIndex(index)

        eventsListView.setVisible(events.isNotEmpty())
    }

    /**
     * Scroll day list to event (focus selected)
     */
    internal fun selectDayByEvent(event: ProgramEventItem) {
        val daysEventsMap = lastShownDays ?: return

        // The index counts only non-empty days, so it matches positions in the strip built by
        // updateDays(). The event must belong to one of those days, because first() throws
        // otherwise.
        val (dayIndex, dayEventsPair) = daysEventsMap
                .filter { it.events.isNotEmpty() }
                .withIndex()
                .first { it.value.day.containsEvent(event) }

        val selectedDay = dayEventsPair.day
        if (this.selectedDay != selectedDay) {
            this.selectedDay = selectedDay

            // Keeps the newly selected day in view while the user moves through events that cross
            // a day boundary.
            daysListView.scrollToPosition(dayIndex)

            updateDays()
        }
    }

    /**
     * Called by the day view holders; it does nothing when the day is already selected, so a
     * repeated callback does not scroll the events again.
     */
    internal fun onDaySelected(day: Day) {
        if (selectedDay != day) {
            this.selectedDay = day
            updateDays()

            // For today, a -1 index (no current event) falls back to the middle-of-day event.
            val indexToSelect = getCurrentEventIndexIfToday(day)?.takeIf { it >= 0 } ?: getEventIndexToSelectFor(day)
            // Null only when no events are cached or the event list is empty.
            indexToSelect?.let {
                scrollToEventByIndex(it)
            }
        }
    }

    private fun updateDays(scrollToSelected: Boolean = false) {
        val daysEventsMap = lastShownDays
        val notEmptyDays = daysEventsMap
                ?.filter { it.events.isNotEmpty() }
                ?.takeIf { it.size > 1 }

        if (notEmptyDays != null) {
            val daysSelectableList = notEmptyDays.map {
                SelectableItem(it.day, it.day == selectedDay)
            }
            val selectedDayIndex = daysSelectableList.indexOfFirst { it.selected }

            daysAdapter.showItems(daysSelectableList)
            // Makes focus that enters the strip land on the selected day; the index is -1 when
            // that day is not among the non-empty days.
            daysLayoutManager.resetLastFocus(selectedDayIndex)

            if (scrollToSelected && selectedDayIndex >= 0) {
                daysListView.scrollToPosition(selectedDayIndex)
            }
        }
        daysListView.setVisible(notEmptyDays != null)
    }

    /**
     * @param day last selected day
     * @return index of the event starting closest to the middle of the day,
     * or null if there are no events
     */
    private fun getEventIndexToSelectFor(day: Day): Int? {
        val events = lastShownEvents ?: return null
        // Example: with a midday of 12:00 and events starting at 11:00 and 12:30, the distances
        // are 60 and 30 minutes, so the 12:30 event is picked. On a tie the earlier index wins,
        // and an empty list gives null.
        return events.withIndex().minByOrNull {
            abs(day.middleOfTheDay.time - it.value.startAt.time)
        }?.index
    }

    /**
     * @param day
     * @return index of the currently playing event (-1 if there is none) if selected day is today,
     * or null otherwise
     */
    private fun getCurrentEventIndexIfToday(day: Day): Int? {
        val currentEvents = lastShownEvents ?: return null
        // NOTE: only if day selected is today
        return if (day.today) {
            currentEvents.indexOfFirst { it.type == EventType.CURRENT }
        } else null
    }

    /**
     * Scroll event list to item index and focus.
     * Negative indexes ignored
     *
     * @param index event index to scroll and focus
     */
    private fun scrollToEventByIndex(index: Int) {
        if (index >= 0) {
            eventsLayoutManager.resetLastFocus(index)

            // Places the event in the middle of the screen. The offset is measured from the padded
            // start edge, hence the padding is subtracted. Example: a 1920 px screen, 320 px
            // events and 48 px padding give 800 - 48 = 752 px.
            val offset = ((screenWidth - eventWidth) / 2) - eventsListView.paddingStart
            eventsLayoutManager.scrollToPositionWithOffset(index, offset)
        }
    }
}
