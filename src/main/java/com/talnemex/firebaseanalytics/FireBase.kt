/*
 * Creates the single Firebase Analytics wrapper used by the analytics receivers, or yields null
 * when analytics is off. Analytics is on only if the application has an xml resource named
 * "analytics". FireTracker wraps FirebaseAnalytics for user id, user properties, events and screen
 * names. Callers reach it through the nullable tracker and must use safe calls.
 */
package com.talnemex.firebaseanalytics

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class FireBase {

    companion object {
        private const val XML_RESOURCE_NAME = "analytics"

        /**
         * Built on first access and cached by lazy, including a null result, so the resource is
         * checked only once per process.
         */
        val tracker: FireTracker? by lazy { createTracker() }

        // Analytics is enabled only when the application ships the analytics xml resource
        private fun createTracker(): FireTracker? {
            try {
                val app = ApplicationBase.getInstance()
                val index = app.resources.getIdentifier(XML_RESOURCE_NAME, "xml", app.packageName)

                // getIdentifier returns 0 when no such resource exists, so 0 means analytics stays
                // off.
                if (index != 0) {
                    return FireTracker(app as Application)
                }
            } catch (e: Throwable) {
                LogTv.e(this, e)
                return null
            }

            return null
        }
    }

    class FireTracker(ctx: Application) {
        private val analytic: FirebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

        fun setUserId(userId: String?) {
            analytic.setUserId(userId)
        }

        fun setUserProperties(name: String, value: String) {
            analytic.setUserProperty(name, value)
        }

        fun sendEvent(category: String, bundle: Bundle) {
            analytic.logEvent(category, bundle)
        }

        fun sendCurrentScreenName(name: String) {
            // The screen name is attached to the activity that LastStartedActivityLink last
            // recorded as started.
            analytic.setCurrentScreen(LastStartedActivityLink.getActivity(), name, null)
        }
    }
}
