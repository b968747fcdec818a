/*
 * Holds the serializable settings for one web ad player: the ad URL, a count, a prepare-time
 * limit, an optional proxy and display flags.
 */
package com.talnemex.ad

import com.talnemex.advertisement.AdSettings

import java.io.Serializable

data class AdWebPlayerParams
(val url: String,
 val count: Int,
 val maxPrepareTime: Long,
 val proxyUrl: String?,
 val showDisableAds: Boolean,
 val bufferingSpinner: Boolean = false,
 val assistedAutoplay: Boolean = true,
 val disableVPAID: Boolean = false,
 val urlParams: UrlParams = UrlParams()) : Serializable {

    // Defaults are evaluated on each construction, so every new instance picks up the current
    // AdSettings templates.
    data class UrlParams(
            val replaceWidth: String = AdSettings.getInstance().widthTemplate,
            val replaceHeight: String = AdSettings.getInstance().heightTemplate) : Serializable
}
