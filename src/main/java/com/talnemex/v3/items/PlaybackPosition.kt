/*
 * A playback point: a position for on-demand content, or a timeshift for live.
 */
package com.talnemex.v3.items

sealed class PlaybackPosition {
    data class Vod(val position: Int) : PlaybackPosition()
    data class Live(val timeshift: Int) : PlaybackPosition()
}
