package com.talnemex.smartphone.screens.offlineplayer.helpers

import android.view.Window
import com.talnemex.tools.preferences.IntPreference

/**
 * The offline player's screen brightness in percents (1..100), kept between player sessions; -1
 * until the user sets one, and then the window follows the system brightness.
 */
object PlayerBrightnessHelper {
    private val level = IntPreference("offline_player_brightness", -1)

    val percents: Int get() = level.value

    fun apply(window: Window) {
        window.attributes = window.attributes.apply {
            screenBrightness = if (level.value < 0) -1f else level.value / 100f
        }
    }

    fun set(window: Window, percents: Int) {
        level.setValue(percents.coerceIn(1, 100))
        apply(window)
    }
}
