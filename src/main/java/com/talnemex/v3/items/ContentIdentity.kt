package com.talnemex.v3.items

import java.io.Serializable

/**
 * What a piece of content is, by id and kind: enough to open it in the player or its page.
 */
data class ContentIdentity(val id: String, val type: Type) : Serializable {

    enum class Type { CHANNEL, MOVIE, SERIES, EPISODE, EVENT, MATCH, NEWS, TRAILER, HIGHLIGHT, AUDIOSHOW, AUDIOSHOW_PART, RADIO_STATION }

    companion object {
        fun channel(id: String) = ContentIdentity(id, Type.CHANNEL)
        fun movie(id: String) = ContentIdentity(id, Type.MOVIE)
        fun series(id: String) = ContentIdentity(id, Type.SERIES)
        fun episode(id: String) = ContentIdentity(id, Type.EPISODE)
        fun event(id: String) = ContentIdentity(id, Type.EVENT)
        fun match(id: String) = ContentIdentity(id, Type.MATCH)
        fun news(id: String) = ContentIdentity(id, Type.NEWS)
    }
}
