/*
 * Lists FAQ platforms in a guided step, pairing a new FaqPlatformsPresenter with a view that
 * navigates through a router bound to this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.presneters.FaqPlatformsPresenter
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.FaqPlatformsView
import com.talnemex.v3.navigation.RouterImpl

class FaqPlatformsActivity : MvpGuidedStepActivity<FaqPlatformsPresenter, FaqPlatformsView>() {
    override fun createGuidedView(screen: GuidedScreen) = FaqPlatformsView(screen, RouterImpl(this))
    override fun createPresenter() = FaqPlatformsPresenter()
}
