/*
 * Guided-step screen whose presenter takes the "phone" intent extra and whose view navigates
 * through a RouterImpl bound to this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ResetPasswordLoginScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordLoginScreenPresenter

class ResetPasswordLoginScreenActivity : MvpGuidedStepActivity<ResetPasswordLoginScreenPresenter, ResetPasswordLoginScreenView>(){

    override fun createGuidedView(screen: GuidedScreen): ResetPasswordLoginScreenView {
        return ResetPasswordLoginScreenView(screen, RouterImpl(this))
    }

    /**
     * Unlike the other reset-password screens, a missing phone does not throw here, and an empty
     * string is passed instead.
     */
    override fun createPresenter() =
            ResetPasswordLoginScreenPresenter(intent.extras?.getString("phone") ?: "")
}
