package com.talnemex.smartphone.screens.audioshowPlayer.state.helper

import com.talnemex.eventbasedplayer.state.RewindDirection

object AudioPlayerStateHelper {
    /** The sign the audio media controls take for a rewind: positive forward, negative backward. */
    fun getRewindDirection(direction: RewindDirection): Int = if (direction == RewindDirection.FORWARD) 1 else -1
}
