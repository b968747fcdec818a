/*
 * Handles the calendar's custom-event action. When a calendar entry carrying an app URI is opened,
 * it parses that URI, logs it as a calendar deeplink and hands it to the deeplink router, then
 * closes without showing any UI.
 */
package com.talnemex.activity

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract

import androidx.appcompat.app.AppCompatActivity

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.deeplink.Deeplink
import com.talnemex.v3.navigation.RouterImpl

class CalendarStartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The custom-event action and the app-URI extra are only checked from this API level;
        // older devices just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val intent = intent
            if (CalendarContract.ACTION_HANDLE_CUSTOM_EVENT == intent.action) {
                val customAppUriString = intent.getStringExtra(CalendarContract.Events.CUSTOM_APP_URI)

                // A custom-event intent with no app URI is ignored.
                if (customAppUriString != null) {
                    val uri = Uri.parse(customAppUriString)
                    AnalyticsManager.sendEventWithAppUri("Deeplink", "calendar", uri)
                    Deeplink.launch(uri, RouterImpl(this))
                }
            }
        }

        // Finishing runs on every path, including intents that don't match.
        finish()
    }
}
