package com.talnemex.smartphone.screens.audioshowPlayer

import android.content.Intent
import com.talnemex.v3.items.PlayableContent

object AudioPlayerStartingHelper {
    /**
     * Plays the audio content in the audio player. [returnIntent] is the intent of the screen the
     * playback was started from, which the player's media session opens.
     */
    fun startPlayback(content: PlayableContent, returnIntent: Intent?) = AudioPlayer.play(content, returnIntent)
}
