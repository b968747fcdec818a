/*
 * Runs sign-in through a social network inside a web view, with the network type taken from the
 * screen's arguments. The view gets the web view, the progress bar and the offline label, plus a
 * callback for changing the action bar title.
 */
package com.talnemex.v3.activity

import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SocialSignIn
import com.talnemex.v3.items.SocialType
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SocialSignInPresenter
import com.talnemex.v3.view.SocialSignInView
import com.talnemex.widgets.ExtendedWebView

class SocialSignInActivity : MvpActivity<SocialSignInPresenter, SocialSignIn.View>() {
    override fun createMvpView(): SocialSignIn.View {
        setContentView(R.layout.activity_social_sign_in)
        return SocialSignInView(
            findViewById<ExtendedWebView>(R.id.webView),
            findViewById<ProgressBar>(R.id.progress),
            findViewById<TextView>(R.id.noInternetView),
            this,
            RouterImpl(this),
            { title: String? -> supportActionBar?.title = title })
    }

    /**
     * A missing or differently typed "type" argument reaches the presenter as null.
     */
    override fun createMvpPresenter() = SocialSignInPresenter(argumentsSafe.getSerializable("type") as? SocialType)
}
