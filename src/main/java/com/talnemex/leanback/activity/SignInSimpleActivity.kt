/*
 * Hosts the simple sign-in step of the guided flow, giving the guided-steps base an argument-free
 * SignInSimplePresenter and a SignInSimpleView bound to the host. It closes itself at creation
 * when a user is already authorized.
 */
package com.talnemex.leanback.activity

import android.content.Intent
import android.os.Bundle

import com.talnemex.api.TokenAuthenticator
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.SignInSimpleView
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.presenter.SignInSimplePresenter

class SignInSimpleActivity : GuidedStepsActivity<SignInSimplePresenter, SignInSimple.View>() {

    override fun createPresenter(): SignInSimplePresenter = SignInSimplePresenter()

    override fun createView(guidedStepsHost: GuidedStepsHost) = SignInSimpleView(guidedStepsHost)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (TokenAuthenticator.getInstance().isUserAuthorized) finish()
    }

    /**
     * On re-delivery the new intent is kept, and a non-empty phone extra is shown in the view's
     * phone field if the view exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent?.getStringExtra("phone")
                ?.takeIf { it.isNotEmpty() }
                ?.let { phone ->
                    mvpView?.phoneView?.showText(phone)
                }
    }
}
