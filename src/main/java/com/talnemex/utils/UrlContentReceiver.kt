/*
 * Opens a URL passed in a broadcast. It reads the "url" extra, or "target" when "url" is missing,
 * and shows the content in the last started activity, or in the receiving context if that is an
 * activity. It does nothing when the URL is blank or no activity is found.
 */
package com.talnemex.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class UrlContentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val isDefaultBrowser = intent?.getBooleanExtra("default_browser", false) ?: false
        val url: String = intent?.getStringExtra("url")
                ?: intent?.getStringExtra("target")
                ?: ""
        val activity = LastStartedActivityLink.getActivity() ?: (context as? Activity)
        if (url.isNotBlank() && activity != null) {
            val title = intent?.getStringExtra(Intent.EXTRA_TITLE)
            UrlContentHelper.showContentByUrl(activity, url, isDefaultBrowser, title)
        }
    }
}
