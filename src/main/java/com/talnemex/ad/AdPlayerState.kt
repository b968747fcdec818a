/*
 * Models the ad player as a closed set of states; only Active carries web player setup and
 * lifecycle callbacks.
 */
package com.talnemex.ad

sealed class AdPlayerState {
    /**
     * Defaults to false; only Idle overrides it, so Loading and Active always report false.
     */
    open val contentPlaybackAllowed = false
    data class Idle(override val contentPlaybackAllowed: Boolean = false) : AdPlayerState()
    object Loading : AdPlayerState()
    data class Active(
        val webPlayerUrl: String,
        val webPlayerParams: AdWebPlayerParams,
        val controlsVisible: Boolean,
        val loadingIndicatorVisible: Boolean,
        val onAdSequenceStarted: () -> Unit,
        val onAdSequenceCompleted: () -> Unit,
        val onAdChunkStarted: () -> Unit,
        val onAdChunkCompleted: () -> Unit
    ) : AdPlayerState()
}
