package com.talnemex.eventbasedplayer.state

sealed class PlayerState {
    data class Idle(val causedByError: Boolean = false) : PlayerState()
    object Loading : PlayerState()
    data class Active(val playbackState: PlaybackState) : PlayerState()
}

/**
 * The state of a playing (or paused) stream. A pending rewind target, while set, is shown as the
 * [progress] instead of the player's own.
 */
data class PlaybackState(
    val videoSize: Size,
    val scaleType: PlayerScaleType,
    val tracksInfo: TracksInfo,
    val isDvbPlayback: Boolean,
    val playerProgress: PlayerProgress?,
    val paused: Boolean,
    val canSwitchScaleTo: PlayerScaleType?,
    val buffering: Boolean,
    val timedText: String?,
    val rewindProgress: PlayerProgress? = null
) {
    val progress: PlayerProgress? get() = rewindProgress ?: playerProgress
}
