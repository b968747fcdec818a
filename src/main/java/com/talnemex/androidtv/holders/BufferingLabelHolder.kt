/*
 * Shows or hides a player status label from a PlaybackState and picks its text. It covers
 * buffering, audio-only streams, or both together. A null state counts as neither, so the label is
 * hidden.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

class BufferingLabelHolder(private val label: TextView) {
    /**
     * Two strings joined by a newline; built lazily, on first use.
     */
    private val switchToAutoText by lazy { "${label.resources.getString(R.string.low_connection)}\n${label.resources.getString(R.string.recommend_switch_to_auto)}" }

    fun update(state: PlaybackState?) {
        val isAudioOnly = state?.tracksInfo?.isAudioOnlyActive == true
        val isBuffering = state?.buffering == true
        label.setVisible(isAudioOnly || isBuffering)
        // Buffering takes priority. When both flags hold, the first branch shows the longer
        // combined message.
        when {
            isBuffering && !isAudioOnly -> label.text = switchToAutoText
            isBuffering -> label.setText(R.string.low_connection)
            isAudioOnly -> label.setText(R.string.stream_audio_only)
        }
    }
}
