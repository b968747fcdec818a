/*
 * Handles a broadcast by disabling this receiver's own manifest component once recommendations are
 * no longer needed, so later broadcasts of the same kind stop reaching it.
 */
package com.talnemex.leanback.receivers

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.talnemex.recommendations.RecommendationManager
import com.talnemex.utils.LogTv

class InitializeChannelsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LogTv.d(TAG, "onReceive() called")
        disableComponentIfNeeded(context)
    }

    companion object {
        private val TAG = "InitializeChannelsReceiver"

        /**
         * Can also be called without a broadcast; while recommendations are still needed it does
         * nothing and the component stays enabled.
         */
        fun disableComponentIfNeeded(context: Context) {
            if (!RecommendationManager.recommendationsNeeded()) {
                try {
                    val component = ComponentName(context.packageName, "com.talnemex.leanback.receivers.InitializeChannelsReceiver")
                    LogTv.d(TAG, "InitializeChannelsReceiver setComponentDisabledSettings")
                    // Flags of 0 leave out DONT_KILL_APP; any exception here is logged and
                    // swallowed rather than rethrown.
                    context.packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
                } catch (e: Exception) {
                    LogTv.e(TAG, e)
                }

            }
        }
    }
}
