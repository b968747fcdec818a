/*
 * Guided-step screen whose presenter needs the phone number from the "phone" intent extra and
 * whose view navigates through a RouterImpl bound to this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ResetPasswordConfirmBySmsScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmBySmsScreenPresenter

class ResetPasswordConfirmBySmsScreenActivity : MvpGuidedStepActivity<ResetPasswordConfirmBySmsScreenPresenter, ResetPasswordConfirmBySmsScreenView>() {

    /**
     * A missing extras bundle or phone value throws NullPointerException when the presenter is
     * created.
     */
    override fun createPresenter() = ResetPasswordConfirmBySmsScreenPresenter(intent.extras?.getString("phone") ?: throw NullPointerException())

    override fun createGuidedView(screen: GuidedScreen) = ResetPasswordConfirmBySmsScreenView(screen, RouterImpl(this))
}
