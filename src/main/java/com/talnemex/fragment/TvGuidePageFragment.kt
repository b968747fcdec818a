/*
 * Wires FilterableListFragmentBase to a TV guide page. It gives the base a layout, a presenter
 * built from the predefined filters, and a view with a router bound to the hosting activity. The
 * base reads the last filters from the presenter's filter presenter and finds the filter view on
 * the view.
 */
package com.talnemex.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.FilterableListFragmentBase
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.TvGuidePagePresenter
import com.talnemex.v3.view.TvGuidePageView

class TvGuidePageFragment : FilterableListFragmentBase<TvGuidePagePresenter, TvGuidePageView>() {
    override val layoutRes = R.layout.fragment_tv_guide_page

    override fun createMvpPresenter(predefinedFilters: ContentFilters) = TvGuidePagePresenter(predefinedFilters)

    override fun createMvpView(view: View, activity: FragmentActivity) = TvGuidePageView(view, RouterImpl(activity))

    override fun getLastFilters(presenter: TvGuidePagePresenter) = presenter.filterPresenter.lastFilters

    override fun findFiltersView(view: TvGuidePageView) = view.filterView
}
