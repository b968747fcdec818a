/*
 * Runs the adult check as a guided step screen, wiring an AdultCheckView over the supplied screen
 * to a new AdultCheckPresenter.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.presneters.AdultCheckPresenter
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.AdultCheckView

class AdultCheckActivity : MvpGuidedStepActivity<AdultCheckPresenter, AdultCheckView>() {
    override fun createGuidedView(screen: GuidedScreen) = AdultCheckView(screen)
    override fun createPresenter() = AdultCheckPresenter()
}
