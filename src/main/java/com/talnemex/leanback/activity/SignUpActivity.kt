/*
 * Hosts the guided sign-up flow, building the presenter from the launching intent's phone extra,
 * which may be null. It closes itself at creation if a user is already authorized.
 */
package com.talnemex.leanback.activity

import android.os.Bundle

import com.talnemex.api.TokenAuthenticator
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.SignUpView
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.presenter.SignUpPresenter

class SignUpActivity : GuidedStepsActivity<SignUpPresenter, SignUp.View>() {

    override fun createPresenter(): SignUpPresenter {
        return SignUpPresenter(intent.getStringExtra("phone"))
    }

    override fun createView(guidedStepsHost: GuidedStepsHost) = SignUpView(guidedStepsHost)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (TokenAuthenticator.getInstance().isUserAuthorized) finish()
    }

    /**
     * Back first pops a guided step, and registration is cancelled only when there is no step left
     * to pop.
     */
    override fun onBackPressed() {
        if (!fragmentManager.popBackStackImmediate()) {
            mvpPresenter?.cancelRegistration()
        }
    }

}
