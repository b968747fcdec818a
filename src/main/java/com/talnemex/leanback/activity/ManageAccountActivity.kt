/*
 * Guided-step screen that pairs ManageAccountPresenter with ManageAccountView and lets the
 * presenter intercept back.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ManageAccountView
import com.talnemex.v3.presenter.ManageAccountPresenter

class ManageAccountActivity: MvpGuidedStepActivity<ManageAccountPresenter, ManageAccountView>() {

    override fun createPresenter() = ManageAccountPresenter()

    override fun createGuidedView(screen: GuidedScreen) = ManageAccountView(screen)

    override fun onBackPressed() {
        // The presenter gets back first. Only a false result or a missing presenter falls through
        // to the default back handling.
        if (mvpPresenter?.handleBack() != true) super.onBackPressed()
    }

}
