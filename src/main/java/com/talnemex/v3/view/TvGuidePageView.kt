package com.talnemex.v3.view

import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.TvGuidePage
import com.talnemex.v3.navigation.Router

/**
 * The TV guide page: the guide grid and the filter controls, both found in the page's root view.
 */
class TvGuidePageView(rootView: View, router: Router) : MvpView<TvGuidePage.Presenter>(), TvGuidePage.View {
    override val tvGuideView = TvGuideView(rootView, router)
    override val filterView = FilterView(rootView.findViewById(R.id.filterContainer))
}
