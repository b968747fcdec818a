/*
 * Forwards app broadcasts to the AdTrace SDK as tracked events or a push token. The static init
 * builds the SDK config from a string resource and starts the SDK. Each time onReceive runs, it
 * registers one listener per action on TvLocalBroadcastManager. Each listener either sends the
 * event token mapped to its action or hands a push token to AdTrace. The listeners keep the outer
 * onReceive's context and use it to look up tokens when a matching broadcast arrives.
 */
package com.talnemex.adtrace

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.talnemex.utils.TvLocalBroadcastManager

import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.AdTraceConfig
import io.adtrace.sdk.AdTraceEvent

class AdTraceAnalytics : BroadcastReceiver() {

    companion object {
        @JvmStatic
        fun init(application: Application) {
            // The app token comes from a string resource, and the environment is fixed to
            // "production" for every build.
            val appToken = application.baseContext.getString(R.string.adtrace_app_token)
            val environment = "production"
            val config = AdTraceConfig(application, appToken, environment)
            config.setSendInBackground(true)
            AdTrace.onCreate(config)
        }
    }

    /**
     * The incoming intent is never read here, so any broadcast that reaches this receiver has the
     * same effect. Each call registers a new set of twelve listeners, and nothing here unregisters
     * them.
     */
    override fun onReceive(context: Context, intent: Intent) {
        with(TvLocalBroadcastManager.getInstance()) {

            /**
             * trigger on Action "if_analytics_login"
             */
            adTrace(IntentFilter("if_analytics_login")) {
                track(context.getString(R.string.adtrace_login_token))
            }

            /**
             * trigger on Action "if_analytics_view"
             */
            adTrace(IntentFilter("if_analytics_view").apply {
                // With a data scheme on the filter, only intents whose data URI has this scheme
                // match, so a view broadcast without data is never tracked.
                addDataScheme("SCHEME_viewname")
            }) {
                track(context.getString(R.string.adtrace_screen_view_token))
            }

            /**
             * trigger on Action "Search"
             */
            adTrace(IntentFilter("Search")) {
                track(context.getString(R.string.adtrace_search_token))
            }

            /**
             * trigger on Action "request password"
             */
            adTrace(IntentFilter("request password")) {
                track(context.getString(R.string.adtrace_request_password_token))
            }

            /**
             * trigger on Action "first launch"
             */
            adTrace(IntentFilter("first launch")) {
                track(context.getString(R.string.adtrace_first_open_token))
            }

            /**
             * trigger on Action payment/start
             */
            adTrace(IntentFilter("payment/start")) {
                track(context.getString(R.string.adtrace_purchase_token))
            }

            /**
             * trigger on Action playback/start
             */
            adTrace(IntentFilter("playback/start")) {
                track(context.getString(R.string.adtrace_play_token))
            }

            /**
             * trigger on Action Subscribe
             */
            adTrace(IntentFilter("Subscribe")) {
                track(context.getString(R.string.adtrace_subscribe_token))
            }

            /**
             * trigger on Action Unsubscribe
             */
            adTrace(IntentFilter("Unsubscribe")) {
                track(context.getString(R.string.adtrace_unsubscribe_token))
            }

            /**
             * trigger on Action registration
             */
            adTrace(IntentFilter("registration")) {
                track(context.getString(R.string.adtrace_signup_token))
            }

            /**
             * trigger on Action "Start offline download"
             */
            adTrace(IntentFilter("Start offline download")) {
                track(context.getString(R.string.adtrace_offline_download_token))
            }

            /**
             * Device Push Token
             */
            adTrace(IntentFilter("if_analytics_push_token")) {
                // This reads the broadcast intent that the inner receiver passes in, not the outer
                // one, and is null when the extra is absent.
                val pushTokenExtra = getStringExtra("push_token")
                AdTrace.setPushToken(pushTokenExtra, context)
            }
        }
    }

    private fun track(token: String) {
        // The event carries only its token, with no revenue or callback parameters.
        AdTrace.trackEvent(AdTraceEvent(token))
    }

    private fun TvLocalBroadcastManager.adTrace(filter: IntentFilter, block: Intent.() -> Unit) {
        // Each call wraps its block in a new receiver instance.
        registerReceiver(receiver(block), filter)
    }

    // Wraps the block into a receiver that runs it on every matching broadcast
    private fun receiver(block: Intent.() -> Unit) = object : BroadcastReceiver() {
        // The context argument is unused, and the block runs with the matching broadcast intent as
        // its receiver.
        override fun onReceive(context: Context, intent: Intent) {
            intent.block()
        }
    }
}
