/*
 * Lists FAQ sections for one platform in a guided step; the platform comes from the "item" string
 * extra and the view navigates through a router on this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.presneters.FaqSectionsByPlatformPresenter
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.FaqSectionsByPlatformView
import com.talnemex.v3.navigation.RouterImpl

class FaqSectionsByPlatformActivity :
        MvpGuidedStepActivity<FaqSectionsByPlatformPresenter, FaqSectionsByPlatformView>() {
    override fun createGuidedView(screen: GuidedScreen) =
            FaqSectionsByPlatformView(screen, RouterImpl(this))

    /**
     * Null reaches the presenter when "item" is missing.
     */
    override fun createPresenter() =
            FaqSectionsByPlatformPresenter(intent.getStringExtra("item"))
}
