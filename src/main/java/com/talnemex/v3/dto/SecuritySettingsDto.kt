package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The account's parental control settings.
 */
class SecuritySettingsDto(
        @SerializedName("parental_control")
        val parentalControl: Boolean,
        @SerializedName("pin_enabled")
        val pinEnabled: Boolean
)
