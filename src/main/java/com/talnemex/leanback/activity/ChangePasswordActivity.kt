/*
 * Hosts the change-password flow as guided steps, creating a ChangePasswordPresenter and a
 * ChangePasswordView bound to the host the base class supplies.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.ChangePasswordView
import com.talnemex.v3.presenter.ChangePasswordPresenter

class ChangePasswordActivity : GuidedStepsActivity<ChangePasswordPresenter, ChangePasswordView>() {
    override fun createPresenter() = ChangePasswordPresenter()
    override fun createView(guidedStepsHost: GuidedStepsHost) = ChangePasswordView(guidedStepsHost)
}
