package com.talnemex.tv.player

/**
 * The set-top box's DVB tuner. The devices this program runs on have none, so it is never
 * available and the callers keep to their IP playback paths.
 */
class DvbManager private constructor() {
    val isAvailable: Boolean = false

    /** Places the tuner's video; with no tuner there is no video to place. */
    fun setVideoWindow(x: Int, y: Int, width: Int, height: Int) = Unit

    companion object {
        private val instance = DvbManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
