package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Sets the Firebase user id from the login broadcast; a null id (sign-out) clears it.
 */
class LoginTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FireBase.tracker?.setUserId(intent.getStringExtra(KEY_EXTRA_USER_ID))
    }

    companion object {
        const val KEY_EXTRA_USER_ID = "user_id"
    }
}
