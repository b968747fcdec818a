/*
 * Builds the description of this device that is serialized with Gson, using the SerializedName
 * keys where given, and fills every field by default from the platform and the running app.
 * Defaults are evaluated each time a Device is constructed and read TvApplication.instance for the
 * device id and the referrer, so the application instance must exist first. The push token becomes
 * null when the chosen value is null or blank. The companion also builds the client version string
 * from package info.
 */
package com.talnemex.api.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.app.TvApplication
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.libdeviceutils.DeviceIdUtils
import com.talnemex.referrers.GooglePlayReferrerHelper
import com.talnemex.referrers.ReferrerChecker
import com.talnemex.utils.LogTv
import com.talnemex.utils.RosingDeviceTypeCalculator
import com.talnemex.v3.utils.DeviceType
import java.util.regex.Pattern

@Keep
data class Device(
    @SerializedName("device_id")
    val deviceId: String = DeviceIdUtils.getDeviceId(TvApplication.instance),

    val model: String = Build.MODEL,

    @SerializedName("os_name")
    val osName: String = "android",

    @SerializedName("os_version")
    val osVersion: String = Companion.osVersion,

    @SerializedName("push_token")
    val pushToken: String? = when (RosingDeviceTypeCalculator.deviceType) {
        DeviceType.MOBILE, DeviceType.TABLET -> {
            // For mobile / tablet the last registered push token is used
            PushTokenManager.getInstance().lastRegisteredToken
        }
        DeviceType.STB -> {
            // For STB push should be device ID
            DeviceIdUtils.getDeviceId(TvApplication.instance)
        }
        else -> null
    }.takeIf { !it.isNullOrBlank() },

    val vendor: String = DeviceIdUtils.getDeviceBrand(),

    val type: String = RosingDeviceTypeCalculator.deviceType.value,

    val market: String = Companion.market,

    @SerializedName("referer")
    val referrer: String = Companion.referrer,

    val ifa: String? = null,

    @SerializedName("remote_supported")
    val remoteSupported: Boolean = RosingDeviceTypeCalculator.hasLeanbackFeature
) {
    companion object {
        /**
         * Uses the ReferrerChecker name when it is non-null and non-empty, otherwise the Google
         * Play referrer read from preferences.
         */
        val referrer: String
            get() = ReferrerChecker.getInstance().getReferrerName(context())?.takeIf { it.isNotEmpty() }
                ?: googlePlayReferrer

        private fun context() = TvApplication.instance

        private val googlePlayReferrer: String
            get() {
                return GooglePlayReferrerHelper.getReferrerFromPreferences(context())
            }

        /**
         * Returns "google" whenever a Google Play referrer is stored and "talnemex" otherwise,
         * reading preferences again on each access.
         */
        private val market: String
            get() = if (googlePlayReferrer.isNotEmpty()) "google" else "talnemex"

        private val osVersion: String
            get() {
                val androidVersion = Build.VERSION.RELEASE

                // A RELEASE such as "13" or "8.1.0" matches and is sent as it is, while a value
                // such as "8.1-beta" fails the pattern, so the numeric SDK level, for example
                // "29", is sent instead.
                return if (Pattern.matches("^\\d+(\\.\\d+)*$", androidVersion)) {
                    androidVersion
                } else {
                    Build.VERSION.SDK_INT.toString()
                }
            }

        @JvmStatic
        fun getClientVersion(ctx: Context): String {
            var versionName: String? = null
            try {
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                // Joins the name and the code with a dot, so versionName "5.2" with versionCode
                // 120 gives "5.2.120".
                versionName = packageInfo.versionName + "." + packageInfo.versionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                LogTv.e(Device::class.java.simpleName, e)
            }

            // When the package lookup throws, the version stays null and the name from
            // ApplicationInfoHelper is returned instead.
            return versionName ?: ApplicationInfoHelper.getVersionName(ctx)
        }
    }
}
