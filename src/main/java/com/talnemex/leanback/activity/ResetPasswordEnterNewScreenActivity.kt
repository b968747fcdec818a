/*
 * Guided-step screen whose presenter takes the required "phone" and optional "code" intent extras
 * and whose view navigates through a RouterImpl bound to this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ResetPasswordEnterNewScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordEnterNewScreenPresenter

class ResetPasswordEnterNewScreenActivity : MvpGuidedStepActivity<ResetPasswordEnterNewScreenPresenter, ResetPasswordEnterNewScreenView>() {

    override fun createPresenter(): ResetPasswordEnterNewScreenPresenter {
        return ResetPasswordEnterNewScreenPresenter(
                intent.extras?.getString("phone") ?: throw NullPointerException(),
                intent.extras?.getString("code"))
    }

    override fun createGuidedView(screen: GuidedScreen) = ResetPasswordEnterNewScreenView(screen, RouterImpl(this))

    /**
     * While a view exists, back goes only to the view and super is not called. The default back
     * handling, including its dialog flag, runs only when there is no view.
     */
    override fun onBackPressed() {
        if (mvpView != null) {
            mvpView?.handleBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
