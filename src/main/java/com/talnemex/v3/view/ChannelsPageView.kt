package com.talnemex.v3.view

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChannelsPage
import com.talnemex.v3.navigation.Router

/**
 * Two tabs of the channels page: all channels and what is on air now. Each page is a container
 * holding its own grid, loading indicator, offline and empty labels.
 */
class ChannelsPageView(
    pager: ViewPager,
    tabLayout: TabLayout,
    channels: View,
    onAir: View,
    filterContainer: View,
    router: Router
) : MvpView<ChannelsPage.Presenter>(), ChannelsPage.View {
    override val channelsList = listView(channels, router)
    override val currentEpgList = listView(onAir, router)
    override val filter = FilterView(filterContainer)

    init {
        val pages = listOf(channels to R.string.channels_page_tab_channels, onAir to R.string.channels_page_tab_on_air)
        // The pages are the fixed views given here; they are moved into the pager and never destroyed.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, page: Any) = view === page
            override fun getPageTitle(position: Int): CharSequence = pager.context.getString(pages[position].second)
            override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].first.also { page ->
                if (page.parent !== container) {
                    (page.parent as? ViewGroup)?.removeView(page)
                    container.addView(page)
                }
            }
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {}
        }
        tabLayout.setupWithViewPager(pager)
    }

    private fun listView(page: View, router: Router) = ItemsListView(
        list = page.findViewById(R.id.grid),
        loadingIndicator = page.findViewById(R.id.loadingIndicator),
        offlineLabel = page.findViewById(R.id.offlineLabel),
        emptyLabel = page.findViewById(R.id.emptyStubLabel),
        router = router
    )
}
