/*
 * Builds a launcher shortcut for a channel from its logo sized to fit the system app icon, plus a
 * deep-link URI to that channel.
 */
package com.talnemex.utils

import android.content.res.Resources
import android.net.Uri
import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.v3.items.Image

object HomeScreenLinkCreator {

    private val resources by lazy { TvApplication.getInstance().resources }

    fun create(channelId: String, channelName: String, channelLogo: Image) {
        val iconSizePx = resources.getDimension(android.R.dimen.app_icon_size)
        // The logo takes four fifths of the launcher icon; the remaining fifth is passed on as inset
        val insetPx = iconSizePx / 5

        // For a 120 px icon the inset is 24 px and the logo is requested at 96 by 96 px; toInt
        // truncates any fraction.
        val imageSizePx = (iconSizePx - insetPx).toInt()
        val imageUrl = channelLogo.getImageUrl(imageSizePx, imageSizePx)
        val scheme = resources.getString(R.string.deeplink_scheme)
        val uri = Uri.parse("$scheme://channels/$channelId")
        // When the logo has no URL for that size, no shortcut is made.
        imageUrl?.let { url ->
            Shortcut.create(channelId, url, channelName, uri, insetPx)
        }
    }
}
