package com.talnemex.utils

import android.app.Activity
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.View
import android.view.WindowManager

/**
 * Locks the hardware keys while the player screen is locked: a zero-size overlay window above the
 * activity takes the key presses and keeps the player's brightness. Touches still reach the
 * activity, so its own unlock control works.
 */
class HomeKeyLocker {
    private var overlay: View? = null

    fun lock(activity: Activity?, brightness: Float) {
        if (activity == null || overlay != null) return
        val params = WindowManager.LayoutParams(
            0, 0,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSPARENT
        ).apply { screenBrightness = brightness }
        val view = View(activity.applicationContext).apply {
            isFocusable = true
            setOnKeyListener { _, _, _ -> true }
        }
        windowManager(activity).addView(view, params)
        overlay = view
    }

    fun unlock() {
        val view = overlay ?: return
        overlay = null
        windowManager(view.context).removeView(view)
    }

    private fun windowManager(context: android.content.Context) =
        context.applicationContext.getSystemService(WindowManager::class.java)

    companion object {
        /** The overlay needs the permission to draw over other apps. */
        fun hardwareKeysLockFullySupported(activity: Activity?): Boolean =
            activity != null && Settings.canDrawOverlays(activity)
    }
}
