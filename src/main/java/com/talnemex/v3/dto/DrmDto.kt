/*
 * Gson model of DRM settings, with both type and license server optional.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class DrmDto(
    val type: String?,
    @SerializedName("license_server")
    val licenseServer: String?
)
