/*
 * The two directions a rewind can move through the stream.
 */
package com.talnemex.eventbasedplayer.state

enum class RewindDirection {
    FORWARD,
    BACKWARD
}
