/*
 * Maps remote-control profile keys to the codes "f1", "f2" and "f3" and forwards presses to a
 * replaceable blink callback. Both public calls first normalize the event, so DVB scan codes and
 * ordinary F1–F3 key codes resolve the same way.
 */
package com.talnemex.leanback.utils

import android.util.SparseArray
import android.view.KeyEvent

import com.talnemex.tv.player.DvbManager

object RcuInteractor {
    private val userSwitchKeysMap = SparseArray<String>().apply {
        put(KeyEvent.KEYCODE_F1, "f1")
        put(KeyEvent.KEYCODE_F2, "f2")
        put(KeyEvent.KEYCODE_F3, "f3")
    }

    @JvmStatic
    var blinkingFunction: (Int) -> Unit = {}

    fun getProfileSwitchCode(event: KeyEvent): String? {
        val keyCode = getProfileSwitchKeyCodeInternal(event)
        return userSwitchKeysMap.get(keyCode)
    }

    fun blink(event: KeyEvent) {
        val keyCode = getProfileSwitchKeyCodeInternal(event)
        // indexOfKey gives 0, 1 or 2 for F1, F2 and F3 in key order, or a negative number for any
        // other key, and that value is still passed to the callback.
        val buttonNumber = userSwitchKeysMap.indexOfKey(keyCode)
        blinkingFunction(buttonNumber)
    }

    private fun getProfileSwitchKeyCodeInternal(event: KeyEvent): Int {
        var keyCode = event.keyCode
        // With DVB, profile buttons arrive with an unknown key code and are told apart by scan code only
        if (DvbManager.getInstance().isAvailable && event.keyCode == KeyEvent.KEYCODE_UNKNOWN && event.action == KeyEvent.ACTION_UP) {
            if (event.scanCode == 244)
                keyCode = KeyEvent.KEYCODE_F1

            if (event.scanCode == 245)
                keyCode = KeyEvent.KEYCODE_F2

            if (event.scanCode == 246)
                keyCode = KeyEvent.KEYCODE_F3
        }
        return keyCode
    }
}
