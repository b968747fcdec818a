/*
 * Shows feedback in a web view, with a progress bar and a no-internet view, all taken from
 * activity_feedback.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.R
import com.talnemex.v3.presenter.FeedbackPresenter
import com.talnemex.v3.view.FeedbackView
import com.talnemex.widgets.ExtendedWebView

class FeedbackActivity : MvpLeanbackActivity<FeedbackPresenter, FeedbackView>() {
    override fun getLayoutRes(): Int = R.layout.activity_feedback

    override fun createView(): FeedbackView = FeedbackView(
            webView = findViewById(R.id.webView),
            progressBar = findViewById(R.id.progress),
            noInternetView = findViewById(R.id.noInternetView)
    )

    override fun createPresenter() = FeedbackPresenter()

    /**
     * Back walks the web view's history first; the activity closes only when goBackIfCan does not
     * report true or the view is not found.
     */
    override fun onBackPressed() {
        if (findViewById<ExtendedWebView>(R.id.webView)?.goBackIfCan() != true)
            super.onBackPressed()
    }
}
