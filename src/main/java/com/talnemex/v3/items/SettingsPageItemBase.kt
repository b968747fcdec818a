package com.talnemex.v3.items

import android.graphics.drawable.Drawable

/** A page of the settings screen: inside the app or another app's settings. */
interface SettingsPageItemBase {
    val title: String
    val icon: Drawable?
}
