/*
 * Page fragment for a tournament table screen: its presenter is built from competition, stage and
 * group ids in the arguments, and its view from a pager, tab layout, offline label, loading
 * indicator and a router over the activity.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.GroupTablesScreenPresenter
import com.talnemex.v3.view.GroupTablesScreenView
import com.talnemex.widgets.TabLayoutTv5
import com.talnemex.widgets.ViewPagerTv6

class GroupTablesScreenFragment :
    PageMvpFragment<GroupTablesScreenPresenter, GroupTablesScreenView>() {

    override val layoutRes: Int = R.layout.fragment_competition_pager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        setTitle(getString(R.string.tournament_table))
    }

    /**
     * competition_id and stage_id are required, so a missing arguments bundle or either key throws
     * NullPointerException here; group_id may be null.
     */
    override fun createMvpPresenter(): GroupTablesScreenPresenter =
        GroupTablesScreenPresenter(
            arguments?.getString("competition_id")!!,
            arguments?.getString("stage_id")!!,
            arguments?.getString("group_id")
        )

    override fun createMvpView(
        view: View,
        activity: FragmentActivity
    ): GroupTablesScreenView = GroupTablesScreenView(
        view.findViewById<ViewPagerTv6>(R.id.pager),
        view.findViewById<TabLayoutTv5>(R.id.tabLayout),
        view.findViewById(R.id.offlineLabel),
        view.findViewById(R.id.loadingIndicator),
        RouterImpl(activity)
    )
}
