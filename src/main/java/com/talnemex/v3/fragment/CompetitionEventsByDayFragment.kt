/*
 * Shows one day's competition events in a grid, with offline, loading and empty labels. Callers
 * use create, which packs the day, competition id and channel list into a private Serializable
 * Args under the "item" key. createMvpPresenter unpacks that same object, so an instance not made
 * through create has no usable arguments.
 */
package com.talnemex.v3.fragment

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.talnemex.kotlin.extensions.utils.withArguments
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CompetitionEventsByDayPresenter
import com.talnemex.v3.view.CompetitionEventsByDayView
import com.talnemex.widgets.AppCompatProgressBar

import java.io.Serializable

class CompetitionEventsByDayFragment : MvpFragment<CompetitionEventsByDayPresenter, CompetitionEventsByDayView>() {
    companion object {
        fun create(day: Day, competitionId: String, channels: List<ShortChannelItem>) =
            CompetitionEventsByDayFragment().withArguments("item" to Args(day, competitionId, channels))
    }

    /**
     * Serializable so it can be stored in the arguments Bundle. The day and the channel elements
     * must also serialize when the Bundle is written.
     */
    private data class Args(val day: Day, val competitionId: String, val channels: List<ShortChannelItem>) : Serializable

    override val layoutRes: Int = R.layout.fragment_competition_events_by_day

    override fun createMvpPresenter(): CompetitionEventsByDayPresenter {
        // Missing arguments, or an "item" value that is not Args, throw NullPointerException.
        val args = arguments?.getSerializable("item") as? Args ?: throw NullPointerException()
        return CompetitionEventsByDayPresenter(args.day, args.competitionId, args.channels)
    }

    override fun createMvpView(view: View, activity: FragmentActivity) =
        CompetitionEventsByDayView(
            grid = view.findViewById(R.id.grid),
            offlineView = view.findViewById<TextView>(R.id.offlineLabel),
            loadingView = view.findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
            emptyView = view.findViewById<TextView>(R.id.emptyLabel),
            router = RouterImpl(activity)
        )
}
