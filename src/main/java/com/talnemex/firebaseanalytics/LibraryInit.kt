/*
 * On receiving a broadcast, registers the analytics receivers with the app's local broadcast
 * manager. Each receiver is registered only if its boolean resource flag is true: view, events,
 * timings and login. Event and timing broadcasts both go to EventsTracker through separate
 * instances. Every broadcast it receives registers a fresh set of receivers.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager

class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = ApplicationBase.getInstance()
        val rsc = app.resources
        val broadcastManager = TvLocalBroadcastManager.getInstance()

        if (rsc.getBoolean(R.bool.firebase_tracker_showView)) {
            val filter = IntentFilter(INTENT_FILTER_VIEW)
            // With a data scheme added, only view intents whose data uses this scheme match the
            // filter.
            filter.addDataScheme(INTENT_FILTER_VIEW_SCHEME)
            broadcastManager.registerReceiver(ShowViewTracker(), filter)
        }

        if (rsc.getBoolean(R.bool.firebase_tracker_events)) {
            val filter = IntentFilter(INTENT_FILTER_ACTION)
            broadcastManager.registerReceiver(EventsTracker(), filter)
        }

        // Timing broadcasts carry the same extras as events, so they reuse EventsTracker under
        // their own action.
        if (rsc.getBoolean(R.bool.firebase_tracker_timings)) {
            val filter = IntentFilter(INTENT_FILTER_TIMINGS)
            broadcastManager.registerReceiver(EventsTracker(), filter)
        }

        if (rsc.getBoolean(R.bool.firebase_tracker_login)) {
            val filter = IntentFilter(INTENT_FILTER_LOGIN)
            broadcastManager.registerReceiver(LoginTracker(), filter)
        }
    }

    companion object {
        private const val INTENT_FILTER_VIEW = "if_analytics_view"
        private const val INTENT_FILTER_VIEW_SCHEME = "SCHEME_viewname"

        private const val INTENT_FILTER_LOGIN = "if_analytics_login"

        private const val INTENT_FILTER_ACTION = "if_analytics_action"
        private const val INTENT_FILTER_TIMINGS = "if_analytics_timings"
    }
}
