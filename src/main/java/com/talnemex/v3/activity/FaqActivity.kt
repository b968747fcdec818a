/*
 * Shows the FAQ as tabbed pages. createMvpView sets the layout and gives the pager and tab strip
 * to FaqPlatformsView, and createMvpPresenter supplies a new FaqPlatformsPresenter.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.leanback.contracts.FaqPlatforms
import com.talnemex.leanback.presneters.FaqPlatformsPresenter
import com.talnemex.v3.view.FaqPlatformsView

class FaqActivity: MvpActivity<FaqPlatformsPresenter, FaqPlatforms.View>() {
    override fun createMvpView(): FaqPlatforms.View {
        setContentView(R.layout.activity_faq)
        return FaqPlatformsView(
            activity = this,
            viewPager = findViewById(R.id.pager),
            tabLayout = findViewById(R.id.tabLayout)
        )
    }

    override fun createMvpPresenter(): FaqPlatformsPresenter = FaqPlatformsPresenter()

}
