/*
 * Settings for recommendations: deep link scheme, logo resource and two switches read by
 * RecommendationManager.
 */
package com.talnemex.recommendations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

data class RecommendationConfig(
        val deeplinkScheme: String,
        val channelLogoId: Int,

        val recommendationsNeeded: Boolean,
        val isLauncher: Boolean,
) {
    /**
     * Decodes the logo resource again on every call.
     */
    fun getChannelLogoIcon(context: Context) : Bitmap {
        return BitmapFactory.decodeResource(context.resources, channelLogoId)
    }
}
