/*
 * Shows a competition's matches grouped by day, one ViewPager page per day with a tab title. The
 * pages are view holders from a single ViewHolderPagerAdapter rather than fragments. renderState
 * toggles the offline and loading views and passes content lists to renderItem. renderItem ignores
 * equal lists. On the first list it picks the starting day; on later lists it only re-aligns the
 * tab strip. Match taps open the match through the router, and reminder taps go to the presenter.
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
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.widgets.DailyEventsOnTabSelectedListener
import kotlin.math.abs
import kotlin.math.min

class CompetitionMatchesCalendarView(
    private val viewPager: ViewPager,
    private val tabLayout: TabLayout,
    private val offlineLabel: View,
    private val loadingIndicator: View,
    val router: Router
) : MvpView<CompetitionMatchesCalendar.Presenter>(), CompetitionMatchesCalendar.View {

    /**
     * Stays null until the first content arrives. It is used both to skip equal lists and to tell
     * the first render from later updates.
     */
    private var lastShownCalendar: List<Pair<Day, List<MatchInfoItem>>>? = null

    /**
     * presenter is nullable, so reminder taps are dropped while no presenter is attached.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<Pair<Day, List<MatchInfoItem>>>(
        R.layout.item_competition_matches_by_day,
        { getDayTitle(it.first) },
        { itemView, position ->
            MatchesDayViewHolder(
                itemView,
                position,
                onMatchClick = { router.showMatch(it.id) },
                onReminderClick = { presenter?.toggleReminder(it) })
        })

    init {
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    private fun getDayTitle(day: Day) =
        if (day.today)
            resources.getString(R.string.today)
        else
            UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)

    override fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)

        val list = (state as? MayOfflineOrLoading.Content)?.content
        list?.let { renderItem(it) }
        tabLayout.setVisible(list != null)
        viewPager.setVisible(list != null)
    }

    private fun renderItem(calendar: List<Pair<Day, List<MatchInfoItem>>>) {
        if (lastShownCalendar != calendar) {
            // Pages are updated in place, so the page the user is on stays selected on later
            // updates.
            pagerAdapter.updateItems(calendar)

            if (lastShownCalendar == null) {
                // Select today, or the day closest to the current time if there is no today
                val currentTime = System.currentTimeMillis()
                // Same rule as picking today, wrapped so the result is just the index. Example:
                // now 12:00, days ending 09:00 and starting 20:00 give distances of 3 h and 8 h,
                // so index 0 is picked. An empty list yields null.
                val todayIndex = (calendar.withIndex().firstOrNull { it.value.first.today } ?: calendar.withIndex()
                    .minByOrNull { min(abs(currentTime - it.value.first.startAt.time), abs(currentTime - it.value.first.endAt.time)) })?.index

                // Attaching the adapter again and calling setupWithViewPager makes the TabLayout
                // rebuild its tabs from the freshly updated items before a page is selected.
                viewPager.adapter = pagerAdapter
                tabLayout.setupWithViewPager(viewPager)

                if (todayIndex != null) {
                    // false jumps straight to the page with no smooth-scroll animation.
                    viewPager.setCurrentItem(todayIndex, false)
                }
            } else {
                // Update selected position to correctly re-calc tab position
                tabLayout.post {
                    tabLayout.setScrollPosition(viewPager.currentItem, 0f, false)
                }
            }

            // Stored only after the update, so the next equal list is skipped and later lists take
            // the else branch.
            lastShownCalendar = calendar
        }
    }

    /**
     * One day's page: a vertical RecyclerView of match cards fed by a DiffAdapter that is created
     * once per holder.
     */
    class MatchesDayViewHolder(
        itemView: View,
        position: Int,
        onMatchClick: (MatchInfoItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<Pair<Day, List<MatchInfoItem>>>(itemView, position) {
        private val list: RecyclerView = itemView.findViewById(R.id.list)
        private val adapter = DiffAdapter.create {
            register<MatchInfoItem>(R.layout.item_match_card) { view ->
                MatchInfoViewHolder(view, onReminderClick, onMatchClick)
            }
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            // Stops cards that change in place from playing the default change animation.
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: Pair<Day, List<MatchInfoItem>>) {
            // Only the match list is shown. The Day half of the pair is used just for the tab
            // title.
            adapter.showItems(item.second)
        }
    }
}
