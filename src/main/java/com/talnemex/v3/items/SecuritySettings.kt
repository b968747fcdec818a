package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.lib.R
import com.talnemex.v3.dto.SecuritySettingsDto

/**
 * The account's parental control and PIN switches. They can be changed from the app only where
 * account management is enabled.
 */
data class SecuritySettings(
    val parentalControlEnabled: Boolean,
    val pinEnabled: Boolean,
    val parentalControlChangeSupported: Boolean
) {
    companion object {
        fun from(dto: SecuritySettingsDto, resources: Resources) = SecuritySettings(
            parentalControlEnabled = dto.parentalControl,
            pinEnabled = dto.pinEnabled,
            parentalControlChangeSupported = resources.getBoolean(R.bool.account_management_enabled)
        )
    }
}
