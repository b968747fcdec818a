package com.talnemex.externallink

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens web content. The app has no web page screen of its own, so every link goes to the browser,
 * whether or not one is preferred; the title has no page to show on.
 */
object UrlContentHelper {
    @JvmStatic
    @JvmOverloads
    fun showContentByUrl(activity: Activity, url: String, preferBrowser: Boolean, title: String? = null) {
        launchBrowser(activity, url)
    }

    /**
     * False when no app can open the url.
     */
    @JvmStatic
    fun launchBrowser(activity: Activity, url: String): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
