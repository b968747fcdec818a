/*
 * Hosts the default sign-in step of the guided authorization flow and supplies its presenter and
 * view to the guided-steps base. The presenter gets the return_to_main_page extra, which is false
 * when the extras or the key are missing. The screen closes at creation if a user is already
 * authorized.
 */
package com.talnemex.leanback.activity

import android.content.Intent
import android.os.Bundle

import com.talnemex.api.TokenAuthenticator
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.SignInDefaultView
import com.talnemex.v3.contract.SignInDefault
import com.talnemex.v3.presenter.SignInDefaultPresenter

/**
 * SignInDefaultActivity - default authorization step of guided authorization
 */
class SignInDefaultActivity : GuidedStepsActivity<SignInDefaultPresenter, SignInDefault.View>() {

    override fun createPresenter() = SignInDefaultPresenter(
            intent.extras?.getBoolean("return_to_main_page", false) ?: false
    )

    override fun createView(guidedStepsHost: GuidedStepsHost) = SignInDefaultView(guidedStepsHost)

    /**
     * setIntent makes later intent reads see this intent. An absent or empty phone extra is
     * ignored, and nothing is shown while mvpView or its phoneView is null.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (TokenAuthenticator.getInstance().isUserAuthorized) finish()
    }
}
