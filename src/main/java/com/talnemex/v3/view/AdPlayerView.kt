/*
 * Passes presenter-rendered ad states to an AdWebPlayerHolder wrapped around the web view, and
 * resumes or pauses that holder as the presenter attaches or detaches.
 */
package com.talnemex.v3.view

import android.view.View
import com.talnemex.ad.AdPlayerState
import com.talnemex.ad.AdWebPlayerHolder
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contracts.AdPlayer
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.ExtendedWebView

class AdPlayerView(
    webView: ExtendedWebView?,
    router: Router,
    loadingIndicator: View? = null
) : MvpView<AdPlayer.Presenter>(), AdPlayer.View {
    /**
     * The holder is null when no web view is given, so every call below then does nothing.
     */
    private val holder = webView?.let {
        AdWebPlayerHolder(router, it, loadingIndicator)
    }

    override fun renderState(state: AdPlayerState) {
        holder?.update(state)
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        holder?.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        holder?.onPause()
    }
}
