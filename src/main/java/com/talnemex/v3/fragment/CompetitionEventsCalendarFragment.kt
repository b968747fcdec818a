/*
 * Pager page for a competition's events calendar, with a toolbar, tabs, a loading indicator and an
 * offline label. The view gets childFragmentManager, so any pages it hosts belong to this
 * fragment. The competition id comes from a CompetitionCalendarInfo under "item" when one is
 * present, and otherwise from the "id" string argument.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.smartphone.R
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.presenter.CompetitionEventsCalendarPresenter
import com.talnemex.v3.view.CompetitionEventsCalendarView

class CompetitionEventsCalendarFragment : PageMvpFragment<CompetitionEventsCalendarPresenter, CompetitionEventsCalendarView>() {
    override val layoutRes: Int = R.layout.fragment_competition_pager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun createMvpPresenter(): CompetitionEventsCalendarPresenter {
        val calendarInfo = arguments?.getSerializable("item") as? CompetitionCalendarInfo
        return CompetitionEventsCalendarPresenter(
            competitionId = calendarInfo?.competitionId ?: arguments?.getString("id")
            ?: throw NullPointerException(),
            info = calendarInfo
        )
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CompetitionEventsCalendarView {
        return CompetitionEventsCalendarView(
            toolbar = view.findViewById(R.id.toolbar),
            viewPager = view.findViewById(R.id.pager),
            tabLayout = view.findViewById(R.id.tabLayout),
            loadingIndicator = view.findViewById(R.id.loadingIndicator),
            offlineLabel = view.findViewById(R.id.offlineLabel),
            fragmentManager = childFragmentManager
        )
    }
}
