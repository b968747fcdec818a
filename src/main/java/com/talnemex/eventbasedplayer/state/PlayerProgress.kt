package com.talnemex.eventbasedplayer.state

/** Where playback stands in the stream. */
sealed class PlayerProgress {
    /** Pause and rewind need a seekable range: a recording or a timeshift window, not the bare live edge. */
    abstract val rewindAndPauseAllowed: Boolean

    /** The same progress moved to a seek target (the position of a Vod, the offset of a Timeshift). */
    abstract fun copyWithPosition(position: Int): PlayerProgress

    data class Vod(val positionMs: Int, val durationMs: Int, val bufferedMs: Int) : PlayerProgress() {
        override val rewindAndPauseAllowed get() = true
        override fun copyWithPosition(position: Int) = copy(positionMs = position)
    }

    /** [offset] is how far playback is behind the live edge, at most [maxOffset] (the window's depth). */
    data class Timeshift(val offset: Int, val maxOffset: Int, val bufferedMs: Int) : PlayerProgress() {
        override val rewindAndPauseAllowed get() = true
        override fun copyWithPosition(position: Int) = copy(offset = position)
    }

    object Live : PlayerProgress() {
        override val rewindAndPauseAllowed get() = false
        override fun copyWithPosition(position: Int) = this
    }
}
