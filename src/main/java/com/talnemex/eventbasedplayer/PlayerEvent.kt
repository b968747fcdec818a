package com.talnemex.eventbasedplayer

/** One kind of player event; the player sends to it, and the implementation delivers to listeners. */
interface PlayerEvent<T> {
    fun send(data: T)
}
