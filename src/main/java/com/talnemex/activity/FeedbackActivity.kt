/*
 * Feedback screen built on the MVP base. createMvpView inflates the layout and wraps its web view,
 * progress and no-internet views in a FeedbackView, whose callback sets the action bar title.
 * FeedbackPresenter is created separately as the presenter.
 */
package com.talnemex.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.contract.Feedback
import com.talnemex.v3.presenter.FeedbackPresenter
import com.talnemex.v3.view.FeedbackView
import com.talnemex.widgets.ExtendedWebView

class FeedbackActivity : MvpActivity<FeedbackPresenter, Feedback.View>() {
    override fun createMvpView(): Feedback.View {
        setContentView(R.layout.activity_feedback)
        supportActionBar?.title = getString(R.string.feedback)

        return FeedbackView(
            findViewById(R.id.webView),
            findViewById(R.id.progress),
            findViewById(R.id.noInternetView)
        ) { supportActionBar?.title = it }
    }

    override fun onBackPressed() {
        // Back first walks the web view's own history; the activity closes only when goBackIfCan
        // doesn't return true, and also when the view is missing.
        if (findViewById<ExtendedWebView>(R.id.webView)?.goBackIfCan() != true)
            super.onBackPressed()
    }

    override fun createMvpPresenter() = FeedbackPresenter()
}
