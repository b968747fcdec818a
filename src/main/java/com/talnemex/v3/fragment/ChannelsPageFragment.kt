/*
 * Channels page built on FilterableListFragmentBase. The base class hands predefined
 * ContentFilters to the presenter factory. This class maps the pager, tab layout, channels, onAir
 * and filter container views into a ChannelsPageView with a router. The two hooks at the end let
 * the base class read the presenter's last filter and the view's filter control.
 */
package com.talnemex.v3.fragment

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ChannelsPagePresenter
import com.talnemex.v3.view.ChannelsPageView

class ChannelsPageFragment : FilterableListFragmentBase<ChannelsPagePresenter, ChannelsPageView>() {

    override val layoutRes: Int = R.layout.fragment_page_channels

    override fun createMvpPresenter(predefinedFilters: ContentFilters): ChannelsPagePresenter =
        ChannelsPagePresenter(predefinedFilters)

    override fun createMvpView(view: View, activity: FragmentActivity): ChannelsPageView =
        ChannelsPageView(
            pager = view.findViewById(R.id.pager),
            tabLayout = view.findViewById(R.id.tab_layout),
            channels = view.findViewById(R.id.channels),
            onAir = view.findViewById(R.id.onAir),
            filterContainer = view.findViewById(R.id.filterContainer),
            router = RouterImpl(activity)
        )

    override fun getLastFilters(presenter: ChannelsPagePresenter) = presenter.lastFilter

    override fun findFiltersView(view: ChannelsPageView) = view.filter
}
