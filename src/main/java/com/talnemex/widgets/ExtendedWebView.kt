/*
 * Hosts a WebView inside a FrameLayout and sets it up with JavaScript on, no cache, media autoplay
 * where the API allows, and the app's encoded user agent when one exists. Callbacks from the
 * chrome client and the view client update pageProgress and pageTitle, then fan out through the
 * notify methods to four listener lists, called in the order they were added. Load and host-lookup
 * failures also report offline state to OfflineModeManager. Callers drive it through setUrl or
 * runScript, and can plug in a URL override callback and JavaScript bridge objects.
 */
package com.talnemex.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.talnemex.app.TvApplication
import com.talnemex.utils.LogTv
import com.talnemex.utils.OfflineModeManager

class ExtendedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Listener lists are not de-duplicated, so a listener added twice is called twice per event;
     * remove drops one equal entry.
     */
    private val onPageFinishedListeners = mutableListOf<OnPageFinishedListener>()
    private val onPageErrorListeners = mutableListOf<OnPageErrorListener>()
    private val onProgressChangedListeners = mutableListOf<OnProgressChangedListener>()
    private val onTitleChangedListeners = mutableListOf<OnTitleChangedListener>()
    private val webView = WebView(context)
    /**
     * Holds the last value reported by the chrome client; it starts at 0 and is not reset when a
     * new URL is loaded.
     */
    var pageProgress: Int = 0
        private set
    var pageTitle: String? = null
        private set
    /**
     * The default returns false, so the WebView loads every URL itself until a callback is set.
     */
    private var shouldOverrideUrlLoadingCallback: (String) -> Boolean = { false }
    /**
     * Remembers which object is bound to each bridge name so that repeating a registration with
     * the same object is skipped.
     */
    private val javaScriptInterfaces = mutableMapOf<String, Any>()

    init {
        addView(webView)

        webView.settings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mediaPlaybackRequiresUserGesture = false
            }

            // The user agent is overridden only for a non-empty value; otherwise the WebView keeps
            // its default string.
            val userAgentEncoded = TvApplication.instance.userAgent.encoded
            if (!userAgentEncoded.isNullOrEmpty()) {
                userAgentString = userAgentEncoded
            }
        }
        webView.webChromeClient = createChromeClient()
        webView.webViewClient = clientWebClient()

    }

    private fun createChromeClient() = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            pageTitle = title
            notifyTitleChanged(title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            pageProgress = newProgress
            notifyProgressChanged(newProgress)
        }

        // Returning true marks the message as handled after it is logged with the "C: " prefix.
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
            LogTv.d(this, "C: " + cm.message())
            return true
        }
    }

    private fun clientWebClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * A null URL gives false, so the WebView loads it; otherwise a true result from the
             * callback stops the WebView from loading that URL.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url != null) {
                    shouldOverrideUrlLoadingCallback(url)
                } else {
                    false
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                notifyOnPageFinished(url)
            }

            override fun onReceivedError(view: WebView,
                                         errorCode: Int,
                                         description: String?,
                                         failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only timeout and host-lookup codes count as going offline; every error code,
                // these included, still reaches the error listeners below.
                if (
                        listOf(
                                ERROR_TIMEOUT,
                                ERROR_HOST_LOOKUP
                        ).contains(errorCode)
                ) {
                    OfflineModeManager.onOfflineDetected()
                }
                // Listeners get no arguments, so the description only appears in the log line.
                notifyOnPageError(description)
            }
        }
    }

    /**
     * The notify methods are public, so callers outside the view clients can fire the same events.
     */
    fun notifyOnPageFinished(url: String) {
        LogTv.d(this@ExtendedWebView, "page finished:", url)
        for (listener in onPageFinishedListeners) {
            listener.onPageFinished(url)
        }
    }


    fun notifyOnPageError(description: String?) {
        LogTv.d(this@ExtendedWebView, "page error:", description)
        for (listener in onPageErrorListeners) {
            listener.onPageError()
        }
    }

    fun notifyTitleChanged(title: String?) {
        LogTv.d(this@ExtendedWebView, "title changed:", title)
        for (listener in onTitleChangedListeners) {
            listener.onTitleChangedListener(title)
        }
    }

    fun notifyProgressChanged(progress: Int) {
        LogTv.d(this@ExtendedWebView, "progressView changed:", progress)
        for (listener in onProgressChangedListeners) {
            listener.onProgressChanged(progress)
        }
    }

    /**
     * Loading is skipped when the URL equals the WebView's current one. For example, null and ""
     * both load about:blank, unless the current URL is already about:blank.
     */
    fun setUrl(url: String?) {
        LogTv.d(this@ExtendedWebView, "set url:", url)
        if (webView.url != url) {
            if (url.isNullOrEmpty()) {
                webView.loadUrl("about:blank")
            } else {
                webView.loadUrl(url)
            }
        }
    }

    /**
     * The string goes to loadUrl unchanged, so it is treated as a URL to load.
     */
    fun runScript(script: String) {
        LogTv.d(this@ExtendedWebView, "runScript:", script)
        webView.loadUrl(script)
    }

    fun setShouldOverrideUrlLoadingCallback(callback: (String) -> Boolean) {
        shouldOverrideUrlLoadingCallback = callback
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun setJavaScriptInterface(handler: Any, name: String) {
        // The bridge is registered when the name is unused or bound to a different object by
        // identity. Passing the same handler under the same name again does nothing.
        if (javaScriptInterfaces[name] == null || javaScriptInterfaces[name] !== handler) {
            javaScriptInterfaces[name] = handler

            webView.addJavascriptInterface(handler, name)
        }
    }

    /**
     * Returns true only when a back step happened, so a caller can fall back to its own back
     * handling on false.
     */
    fun goBackIfCan(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * The lambda overloads wrap the callback in a listener that is not returned, so it cannot be
     * passed to the matching remove method later.
     */
    fun addOnPageFinishedListener(callback: (url: String) -> Unit) {
        onPageFinishedListeners.add(object : OnPageFinishedListener {
            override fun onPageFinished(url: String) {
                callback(url)
            }
        })
    }

    fun addOnPageFinishedListener(listener: OnPageFinishedListener) {
        onPageFinishedListeners.add(listener)
    }

    fun removeOnPageFinishedListener(listener: OnPageFinishedListener) {
        onPageFinishedListeners.remove(listener)
    }

    fun addOnProgressChangedListener(callback: (progress: Int) -> Unit) {
        onProgressChangedListeners.add(object : OnProgressChangedListener {
            override fun onProgressChanged(progress: Int) {
                callback(progress)
            }
        })
    }

    fun addOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.add(listener)
    }

    fun removeOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.remove(listener)
    }

    fun addOnTitleChangedListener(callback: (title: String?) -> Unit) {
        onTitleChangedListeners.add(object : OnTitleChangedListener {
            override fun onTitleChangedListener(title: String?) {
                callback(title)
            }
        })
    }

    fun addOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.add(listener)
    }

    fun removeOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.remove(listener)
    }

    fun addOnPageErrorListener(listener: () -> Unit) {
        onPageErrorListeners.add(object : OnPageErrorListener {
            override fun onPageError() {
                listener()
            }
        })
    }

    fun addOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.add(listener)
    }

    fun removeOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.remove(listener)
    }

    /**
     * The listener interfaces take one callback each; the notify methods above call them.
     */
    interface OnPageFinishedListener {
        fun onPageFinished(url: String)
    }

    interface OnTitleChangedListener {
        fun onTitleChangedListener(title: String?)
    }

    interface OnProgressChangedListener {
        fun onProgressChanged(progress: Int)
    }

    interface OnPageErrorListener {
        fun onPageError()
    }

}
