package com.talnemex.v3.view

import android.app.Activity
import android.webkit.CookieManager
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SocialSignIn
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.ExtendedWebView

/**
 * The provider's OAuth page in a web view; each URL the page loads goes to the presenter first,
 * which consumes the redirect back from the provider.
 */
class SocialSignInView(
    private val webView: ExtendedWebView,
    private val progressBar: ProgressBar,
    private val noInternetView: TextView,
    private val activity: Activity,
    private val router: Router,
    private val setPageTitle: (title: String?) -> Unit = {}
) : MvpView<SocialSignIn.Presenter>(), SocialSignIn.View {

    init {
        // Cookies of an earlier provider session are dropped, so the provider asks for the account.
        CookieManager.getInstance().removeAllCookie()
        webView.setShouldOverrideUrlLoadingCallback { presenter?.handleRedirect(it) ?: false }
        webView.addOnTitleChangedListener { setPageTitle(it) }
        webView.addOnProgressChangedListener {
            progressBar.progress = it
            progressBar.setVisible(it < 100)
        }
    }

    override fun showPageByUrl(url: String) {
        webView.setUrl(url)
    }

    override fun setHasInternetConnection(hasConnection: Boolean) {
        noInternetView.setVisible(!hasConnection)
        webView.setVisible(hasConnection)
    }

    override fun showMainPage() {
        router.resumeMain()
        closePage()
    }

    override fun closePage() {
        if (!activity.isFinishing) activity.finish()
    }
}
