package com.talnemex.eventbasedplayer.state

/** What the player is doing: nothing, opening a stream, playing, paused, or stopped on an error. */
enum class PlaybackStatus {
    IDLE,
    LOADING,
    PLAYING,
    PAUSED,
    ERROR
}
