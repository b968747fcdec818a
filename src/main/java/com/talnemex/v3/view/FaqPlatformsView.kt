/*
 * Builds the tab pager once in init from FaqPlatform's values. Each tab is a new FaqTabFragment
 * given its platform's value, and only the current tab's fragment is resumed.
 */
package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talnemex.leanback.contracts.FaqPlatforms
import com.talnemex.mvp.MvpView
import com.talnemex.v3.fragment.FaqTabFragment
import com.talnemex.v3.items.FaqPlatform

/** One tab a FaqPlatform, in declaration order; each tab loads the questions of its platform. */
class FaqPlatformsView(
    activity: FragmentActivity,
    viewPager: ViewPager,
    tabLayout: TabLayout
) : MvpView<FaqPlatforms.Presenter>(), FaqPlatforms.View {
    init {
        val platforms = FaqPlatform.values()
        // The adapter uses the activity's fragment manager, so the tab fragments belong to the
        // activity.
        viewPager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = platforms.size
            override fun getItem(position: Int) = FaqTabFragment.newInstance(platforms[position].value)
            override fun getPageTitle(position: Int): CharSequence = activity.getString(platforms[position].titleRes)
        }
        tabLayout.setupWithViewPager(viewPager)
    }
}
