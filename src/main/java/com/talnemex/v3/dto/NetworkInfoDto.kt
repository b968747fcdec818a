package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class NetworkInfoDto(
        @SerializedName("region_uid")
        val regionUid: String?,
        @SerializedName("iptv_supported")
        private val iptvSupported: Boolean? = null
) {
    /** Whether the network's provider can sign the device in (iptv_auth_url); null when not told. */
    fun isIptvSupported(): Boolean? = iptvSupported
}
