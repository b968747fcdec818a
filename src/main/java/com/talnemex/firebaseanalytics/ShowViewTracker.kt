package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reports a shown screen to Firebase. The view broadcast carries the screen name as its data URI
 * ("SCHEME_viewname:name").
 */
class ShowViewTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val name = intent.data?.schemeSpecificPart ?: return
        FireBase.tracker?.sendCurrentScreenName(name)
    }
}
