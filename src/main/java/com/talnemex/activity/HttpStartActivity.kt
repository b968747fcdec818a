/*
 * Receives VIEW intents for web links and strips the host so the rest is treated as an app
 * deeplink. It logs the original link with its source, routes the stripped URI, then finishes.
 */
package com.talnemex.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.deeplink.Deeplink
import com.talnemex.v3.navigation.RouterImpl

class HttpStartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (TextUtils.equals(intent.action, Intent.ACTION_VIEW)) {
            // Drop the host part so the remaining path is handled as a deeplink
            val url = intent.data?.toString()?.replace("${intent.data?.authority}/", "")
            val uri = Uri.parse(url)
            // Without a "from" query parameter, the analytics source defaults to "interceptLink".
            val from = uri.getQueryParameter("from") ?: "interceptLink"
            // The unmodified intent data is logged, not the stripped URI.
            AnalyticsManager.sendEventWithAppUri("Deeplink", from, intent.data!!)
            Deeplink.launch(uri, getIntent().extras, RouterImpl(this))
        }
        finish()
    }
}
