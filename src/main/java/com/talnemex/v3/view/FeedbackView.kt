/*
 * Shows a feedback page in a web view, with a progress bar and a no-internet placeholder. The
 * presenter supplies the URL and receives page-finished events. A nested connection view switches
 * between the placeholder and the web view. Title changes are passed to the optional callback.
 */
package com.talnemex.v3.view

import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.contract.Feedback
import com.talnemex.widgets.ExtendedWebView

class FeedbackView(
    private val webView: ExtendedWebView,
    private val progressBar: ProgressBar,
    private val noInternetView: View,
    private val setPageTitle: (title: String?) -> Unit = {}
) : MvpView<Feedback.Presenter>(), Feedback.View {

    override val connectionView: Connection.View = ConnectionView()

    // Always shows exactly one of the no-internet placeholder and the web view.
    private inner class ConnectionView : MvpView<Connection.Presenter>(), Connection.View {
        override fun showNoInternetConnection() {
            noInternetView.setVisible(true)
            webView.setVisible(false)
        }

        override fun hideNoInternetConnection() {
            noInternetView.setVisible(false)
            webView.setVisible(true)
        }
    }

    init {
        // Existing cookies are cleared before any page is loaded.
        CookieManager.getInstance().removeAllCookie()
        PlayerUtils.needReport(true)
        // This is a safe call, so finished pages are forwarded only while a presenter is attached.
        webView.addOnPageFinishedListener { presenter?.onPageFinished(it) }
        webView.addOnTitleChangedListener { setPageTitle(it) }
        // The bar stays visible while loading and hides at 100; for example, 40 shows it and 100
        // hides it.
        webView.addOnProgressChangedListener {
            progressBar.progress = it
            progressBar.setVisible(it < 100)
        }
    }

    override fun showPageByUrl(url: String) {
        webView.setUrl(url)
    }
}
