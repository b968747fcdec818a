/*
 * Drives SMS confirmation of a user as guided steps, seeding the presenter from the intent with
 * phone, password and whether a code was already sent.
 */
package com.talnemex.leanback.activity

import android.os.Bundle
import com.talnemex.api.TokenAuthenticator
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.ConfirmUserBySmsScreenView
import com.talnemex.v3.presenter.ConfirmUserBySmsScreenPresenter

class ConfirmUserBySmsScreenActivity : GuidedStepsActivity<ConfirmUserBySmsScreenPresenter, ConfirmUserBySmsScreenView>() {
    override fun createView(guidedStepsHost: GuidedStepsHost) = ConfirmUserBySmsScreenView(guidedStepsHost)

    override fun createPresenter() = ConfirmUserBySmsScreenPresenter(intent.getStringExtra("phone"), intent.getStringExtra("password"), intent.getBooleanExtra("code_sent", false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tokenAuthenticator = TokenAuthenticator.getInstance()
        // An already authorized user has nothing to confirm, so the activity finishes right after
        // creation.
        if(tokenAuthenticator.isUserAuthorized) finish()
    }

    /**
     * Back first pops a guided step; only with an empty back stack does it cancel registration,
     * and the default back handling is never called.
     */
    override fun onBackPressed() {
        if (fragmentManager.popBackStackImmediate().not()) {
            mvpPresenter?.cancelRegistration()
        }
    }
}
