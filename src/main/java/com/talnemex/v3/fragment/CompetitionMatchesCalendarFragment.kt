/*
 * Pager page for a competition's matches calendar. It shares the fragment_competition_pager layout
 * with the events calendar, but binds no toolbar and routes through RouterImpl instead of a child
 * fragment manager. The only required argument is the "id" string for the presenter, and its
 * absence throws NullPointerException.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CompetitionMatchesCalendarPresenter
import com.talnemex.v3.view.CompetitionMatchesCalendarView

class CompetitionMatchesCalendarFragment : PageMvpFragment<CompetitionMatchesCalendarPresenter, CompetitionMatchesCalendarView>() {
    override val layoutRes: Int = R.layout.fragment_competition_pager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        // The title is set after super.onCreate, to the fixed matches_calendar string.
        title = getString(R.string.matches_calendar)
    }

    override fun createMvpPresenter(): CompetitionMatchesCalendarPresenter {
        return CompetitionMatchesCalendarPresenter(competitionId = arguments?.getString("id") ?: throw NullPointerException())
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CompetitionMatchesCalendarView {
        return CompetitionMatchesCalendarView(
            viewPager = view.findViewById(R.id.pager),
            tabLayout = view.findViewById(R.id.tabLayout),
            loadingIndicator = view.findViewById(R.id.loadingIndicator),
            offlineLabel = view.findViewById(R.id.offlineLabel),
            router = RouterImpl(activity)
        )
    }
}
