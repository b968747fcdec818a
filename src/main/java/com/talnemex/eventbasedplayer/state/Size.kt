package com.talnemex.eventbasedplayer.state

/** Width and height in pixels, of a video or of the surface it is drawn on. */
data class Size(val width: Int, val height: Int)
