/*
 * Exposes two static checks for Java callers: one asks Google Play services whether it reports
 * success for the application context, and the other reads the DVB manager's availability flag.
 */
package com.talnemex.leanback.utils

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.tv.player.DvbManager

class GmsUtils {
    companion object {
        @JvmStatic
        fun isGooglePlayServicesAvailable(): Boolean {
            val context = ApplicationBase.getInstance().applicationContext
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }

        @JvmStatic
        fun isDvbManagerAvailable() = DvbManager.getInstance().isAvailable
    }
}
