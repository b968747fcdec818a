/*
 * Hosts the about screen as guided steps, pairing a new AboutPresenter with an AboutView built on
 * the host the base class supplies.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.AboutView
import com.talnemex.v3.presenter.AboutPresenter

class AboutActivity : GuidedStepsActivity<AboutPresenter, AboutView>() {
    override fun createPresenter() = AboutPresenter()

    override fun createView(guidedStepsHost: GuidedStepsHost) = AboutView(guidedStepsHost)
}
