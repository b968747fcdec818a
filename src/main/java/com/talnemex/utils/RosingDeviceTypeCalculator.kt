/*
 * Classifies the device for the DeviceType library. After bind registers this object, calculate
 * returns a numeric DeviceType based on the leanback and launcher resource flags, or else on
 * screen size and user agent. deviceType maps the resulting type string to the app's enum once, on
 * first access.
 */
package com.talnemex.utils

import android.content.Context
import android.content.res.Configuration
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.libdeviceutils.DeviceType
import com.talnemex.libdeviceutils.UserAgent

object RosingDeviceTypeCalculator : DeviceType.DeviceTypeCalculator {
    /**
     * Computed once using the application instance; any type string other than the four listed
     * maps to OTHER.
     */
    val deviceType: com.talnemex.v3.utils.DeviceType by lazy {
        when (calculate(TvApplication.instance).type) {
            "tablet" -> com.talnemex.v3.utils.DeviceType.TABLET
            "phone" -> com.talnemex.v3.utils.DeviceType.MOBILE
            "stb" -> com.talnemex.v3.utils.DeviceType.STB
            "tv" -> com.talnemex.v3.utils.DeviceType.SMARTTV
            else -> com.talnemex.v3.utils.DeviceType.OTHER
        }
    }

    val hasLeanbackFeature: Boolean by lazy {
        TvApplication.instance.resources.getBoolean(R.bool.is_leanback)
    }

    @JvmStatic
    fun bind() {
        DeviceType.setTypeCalculator(this)
    }

    override fun calculate(context: Context): DeviceType {
        // The leanback flag wins over screen size, and the launcher flag then chooses between the
        // two codes.
        if (hasLeanbackFeature) {
            return if (context.resources.getBoolean(R.bool.is_launcher)) DeviceType(3) else DeviceType(2)
        }

        val screenLayoutSizeMask = getScreenLayout(context)
        // For large screens a "Mobile " user agent decides between the two types.
        return if (screenLayoutSizeMask >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            DeviceType(1)
        } else if (screenLayoutSizeMask == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            val userAgentInfo = UserAgent.getInstance(context)
            if (userAgentInfo.asString?.contains("Mobile ") == true) DeviceType(0) else DeviceType(1)
        } else {
            DeviceType(0)
        }
    }

    private fun getScreenLayout(context: Context): Int {
        val resources = context.resources
        // The mask keeps only the size bits, so an undefined size (0) falls through to the last
        // branch.
        return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }
}
