/*
 * Holds one settings page entry: its title, an optional icon that defaults to null, and the
 * ResolveInfo of a resolved intent target.
 */
package com.talnemex.leanback.items

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

import com.talnemex.v3.items.SettingsPageItemBase

data class ExternalSettingsPage(
        override val title: String,
        override val icon: Drawable? = null,
        val resolveInfo: ResolveInfo) : SettingsPageItemBase
