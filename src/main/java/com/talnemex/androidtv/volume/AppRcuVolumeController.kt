/*
 * Moves the music stream volume by one step per touchwheel turn, but only while no UI is visible;
 * otherwise the turn is reported as unhandled.
 */
package com.talnemex.androidtv.volume

import android.content.Context
import android.media.AudioManager
import com.talnemex.baselib.app.ApplicationBase

class AppRcuVolumeController : RcuVolumeController {
    private val streamType = AudioManager.STREAM_MUSIC

    private val audioManager = ApplicationBase.getInstance().getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * Starts true, so wheel turns are ignored until onUiVisibilityChanged reports that the UI is
     * hidden.
     */
    private var hasVisibleUi = true

    override fun onUiVisibilityChanged(hasVisibleUi: Boolean) {
        this.hasVisibleUi = hasVisibleUi
    }

    override fun handleTouchwheel(clockwise: Boolean): Boolean =
        if (!hasVisibleUi) {
            handleTouchwheelInternal(clockwise)
            true
        } else false

    private fun handleTouchwheelInternal(clockwise: Boolean) {
        val delta = if (clockwise) 1 else -1

        // If the audio service is missing or not an AudioManager, nothing changes, yet
        // handleTouchwheel still returns true.
        audioManager?.apply {
            val currentVolume = getStreamVolume(streamType)
            val maxVolume = getStreamMaxVolume(streamType)
            // Clamps to the range 0 to max. For example, with a max of 15 and a volume of 15, a
            // clockwise turn stays at 15.
            val nextVolume = Math.max(0, Math.min(maxVolume, currentVolume + delta))

            setStreamVolume(streamType, nextVolume, AudioManager.FLAG_SHOW_UI)
        }
    }
}
