/*
 * Lists FAQ questions for one platform and section in a guided step, with both filters read from
 * the intent and navigation through a router on this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.presneters.FaqQuestionsBySectionPresenter
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.FaqQuestionsBySectionView
import com.talnemex.v3.navigation.RouterImpl

class FaqQuestionsBySectionActivity :
        MvpGuidedStepActivity<FaqQuestionsBySectionPresenter, FaqQuestionsBySectionView>() {
    override fun createGuidedView(screen: GuidedScreen) =
            FaqQuestionsBySectionView(screen, RouterImpl(this))

    /**
     * Either value is null when the launching intent did not set that extra.
     */
    override fun createPresenter() = FaqQuestionsBySectionPresenter(
            platform = intent.getStringExtra("platform"),
            section = intent.getStringExtra("section")
    )
}
