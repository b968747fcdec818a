/*
 * Shows a competition's events as one tab per day in a ViewPager, switching the offline label,
 * loading indicator and pager/tabs on the state the presenter pushes through renderState. Content
 * goes to renderContent, which sets the toolbar title and rebuilds the pager adapter only when the
 * calendar differs from the last one shown. After a rebuild it jumps to today's page, or to the
 * day nearest the current time. Each page is a CompetitionEventsByDayFragment built from that day,
 * the competition id and the channels.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contract.CompetitionEventsCalendar
import com.talnemex.v3.fragment.CompetitionEventsByDayFragment
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.widgets.DailyEventsOnTabSelectedListener
import kotlin.math.abs
import kotlin.math.min

class CompetitionEventsCalendarView(
    private val toolbar: Toolbar,
    private val viewPager: ViewPager,
    private val tabLayout: TabLayout,
    private val offlineLabel: View,
    private val loadingIndicator: View,
    private val fragmentManager: FragmentManager
) : MvpView<CompetitionEventsCalendar.Presenter>(), CompetitionEventsCalendar.View {

    /**
     * Last calendar rendered. It is compared by equality so an equal state doesn't rebuild the
     * pager and reset the user's selected day.
     */
    private var lastShowState: CompetitionCalendarInfo? = null

    /**
     * Pages map one-to-one to info.days. FragmentStatePagerAdapter creates each fragment on demand
     * through getItem.
     */
    private class Adapter(fm: FragmentManager, val info: CompetitionCalendarInfo) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = CompetitionEventsByDayFragment.create(info.days[position], info.competitionId, info.channels)
        /**
         * getOrNull gives a null title for an index outside the days instead of throwing.
         */
        override fun getPageTitle(position: Int): CharSequence? =
                info.days.getOrNull(position)?.let { day ->
                    if (day.today)
                        TvApplication.instance.getString(R.string.today)
                    else
                        UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
                }

        override fun getCount() = info.days.size
    }

    init {
        tabLayout.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    override fun renderState(state: MayOfflineOrLoading<CompetitionCalendarInfo>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)

        // Offline and Loading carry no content, so info is null and the tabs and pager are hidden.
        val info = (state as? MayOfflineOrLoading.Content)?.content
        info?.let { renderContent(it) }
        tabLayout.setVisible(info != null)
        viewPager.setVisible(info != null)
    }

    private fun renderContent(item: CompetitionCalendarInfo) {
        toolbar.title = toolbar.context.getString(R.string.events_of_competition, item.title)

        // A new adapter replaces the old one, and setupWithViewPager rebuilds the tabs from its
        // page titles.
        if (lastShowState != item) {
            lastShowState = item
            viewPager.adapter = Adapter(fragmentManager, item)
            tabLayout.setupWithViewPager(viewPager)

            // Select today, or the day closest to the current time if there is no today
            val currentTime = System.currentTimeMillis()
            // If no day is flagged today, the day whose start or end is closest to now wins.
            // Example: day A ended 2 h ago and day B starts in 5 h, so A is picked. Empty days
            // give null and no page is set.
            val todayIndex = item.days.withIndex().firstOrNull { it.value.today } ?: item.days.withIndex()
                    .minByOrNull { min(abs(currentTime - it.value.startAt.time), abs(currentTime - it.value.endAt.time)) }

            if (todayIndex != null) {
                viewPager.currentItem = todayIndex.index
            }
        }
    }
}
