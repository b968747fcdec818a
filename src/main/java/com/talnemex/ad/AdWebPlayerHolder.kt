package com.talnemex.ad

import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.ExtendedWebView

/**
 * Shows an Active ad state in the ad web player page: the page at webPlayerUrl gets the ad
 * parameters as query parameters and reports its sequence and chunk events through a JavaScript
 * interface, which reach the state's callbacks on the UI thread. Any other state hides and unloads
 * the page. While paused nothing is shown; resuming shows the last state again.
 */
class AdWebPlayerHolder(
    private val router: Router,
    private val webView: ExtendedWebView,
    private val loadingIndicator: View? = null,
    private val nativeVideo: Boolean = false
) {
    private var state: AdPlayerState = AdPlayerState.Idle()
    private var resumed = false

    init {
        webView.setJavaScriptInterface(JsInterface(), JS_INTERFACE)
        // Links the page opens (the ad's click-through) go to the browser, not into the player.
        webView.setShouldOverrideUrlLoadingCallback { url ->
            router.webPage(url, true)
            true
        }
    }

    fun update(state: AdPlayerState) {
        val old = this.state
        this.state = state
        if (resumed) render(old)
    }

    fun onResume() {
        resumed = true
        render(null)
    }

    fun onPause() {
        resumed = false
        webView.setVisible(false)
        loadingIndicator?.setVisible(false)
        webView.setUrl(null)
    }

    private fun render(old: AdPlayerState?) {
        val state = state
        loadingIndicator?.setVisible(state == AdPlayerState.Loading || (state as? AdPlayerState.Active)?.loadingIndicatorVisible == true)
        if (state !is AdPlayerState.Active) {
            webView.setVisible(false)
            webView.setUrl(null)
            return
        }
        webView.setVisible(true)
        // setUrl skips an unchanged url, so a state that only changes flags does not restart the ad.
        webView.setUrl(buildUrl(state))
        if ((old as? AdPlayerState.Active)?.controlsVisible != state.controlsVisible) {
            webView.runScript("javascript:window.setControlsVisible && setControlsVisible(${state.controlsVisible})")
        }
    }

    private fun buildUrl(state: AdPlayerState.Active): String {
        val params = state.webPlayerParams
        // The VAST url's size templates take the web view's size.
        var vastUrl = params.url
        if (params.urlParams.replaceWidth.isNotEmpty()) vastUrl = vastUrl.replace(params.urlParams.replaceWidth, webView.width.toString())
        if (params.urlParams.replaceHeight.isNotEmpty()) vastUrl = vastUrl.replace(params.urlParams.replaceHeight, webView.height.toString())
        return Uri.parse(state.webPlayerUrl).buildUpon()
            .appendQueryParameter("url", vastUrl)
            .appendQueryParameter("count", params.count.toString())
            .appendQueryParameter("maxPrepareTime", params.maxPrepareTime.toString())
            .apply { params.proxyUrl?.let { appendQueryParameter("proxyUrl", it) } }
            .appendQueryParameter("showDisableAds", params.showDisableAds.toString())
            .appendQueryParameter("bufferingSpinner", params.bufferingSpinner.toString())
            .appendQueryParameter("assistedAutoplay", params.assistedAutoplay.toString())
            .appendQueryParameter("disableVPAID", params.disableVPAID.toString())
            .appendQueryParameter("nativeVideo", nativeVideo.toString())
            .build().toString()
    }

    /** Called by the page on a background thread; each event runs on the UI thread for the state shown then. */
    private inner class JsInterface {
        private fun post(event: (AdPlayerState.Active) -> Unit) {
            webView.post { (state as? AdPlayerState.Active)?.let(event) }
        }

        @JavascriptInterface
        fun onAdSequenceStarted() = post { it.onAdSequenceStarted() }

        @JavascriptInterface
        fun onAdSequenceCompleted() = post { it.onAdSequenceCompleted() }

        @JavascriptInterface
        fun onAdChunkStarted() = post { it.onAdChunkStarted() }

        @JavascriptInterface
        fun onAdChunkCompleted() = post { it.onAdChunkCompleted() }

        @JavascriptInterface
        fun onDisableAdsClicked() = post { router.showDisableAdsProducts() }
    }

    private companion object {
        const val JS_INTERFACE = "AdPlayer"
    }
}
