/*
 * Settings page entry whose optional Bundle carries arguments for the page named by key.
 */
package com.talnemex.v3.items

import android.graphics.drawable.Drawable
import android.os.Bundle

data class SettingsPageItem(
    val key: String,
    override val title: String,
    override val icon: Drawable? = null,
    val args: Bundle? = null
) : SettingsPageItemBase
