/*
 * Turns analytics broadcasts into Firebase events by reading the category, label, value and action
 * extras. A broadcast whose category is "application_id" also stores its label as a user property.
 * Every broadcast is then logged as an event named after its category. When FireBase.tracker is
 * null, both safe calls are skipped and nothing happens.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.kotlin.extensions.utils.bundleOf

class EventsTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val category = intent.getStringExtra(KEY_EXTRA_CATEGORY)
        val label = intent.getStringExtra(KEY_EXTRA_LABEL)

        if (category == "application_id") {
            FireBase.tracker?.setUserProperties("analytic_application_id", label!!)
        }

        FireBase.tracker?.sendEvent(
            category!!, bundleOf(
                FIREBASE_LABEL to label,
                FIREBASE_VALUE to intent.getLongExtra(KEY_EXTRA_VALUE, 0),
                FIREBASE_ACTION to intent.getStringExtra(KEY_EXTRA_ACTION)
            )
        )
    }

    companion object {
        const val KEY_EXTRA_CATEGORY = "cat"
        const val KEY_EXTRA_LABEL = "labl"
        const val KEY_EXTRA_VALUE = "val"
        const val KEY_EXTRA_ACTION = "act"

        const val FIREBASE_LABEL = "label"
        const val FIREBASE_ACTION = "action"
        const val FIREBASE_VALUE = "value"
    }
}
