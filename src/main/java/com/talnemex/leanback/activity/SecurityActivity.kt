/*
 * Binds SecurityPresenter to a SecurityView built on this activity's guided screen, with no intent
 * input and the default back handling.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.SecurityView
import com.talnemex.v3.presenter.SecurityPresenter

class SecurityActivity : MvpGuidedStepActivity<SecurityPresenter, SecurityView>() {
    override fun createGuidedView(screen: GuidedScreen) = SecurityView(screen)

    override fun createPresenter() = SecurityPresenter()
}
