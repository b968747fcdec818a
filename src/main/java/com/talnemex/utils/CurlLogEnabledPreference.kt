/*
 * Boolean preference stored under "curl_log_enabled"; it defaults to on only when the app is
 * debuggable.
 */
package com.talnemex.utils

import android.content.pm.ApplicationInfo
import com.talnemex.app.TvApplication
import com.talnemex.tools.preferences.BooleanPreference

object CurlLogEnabledPreference : BooleanPreference(
    "curl_log_enabled",
    (TvApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
)
