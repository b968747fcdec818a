package com.talnemex.v3.items

/**
 * A kind of listed content; key is its resource type on the server (favorites, filters, search).
 */
enum class ContentType(val key: String) {
    CHANNELS("channels"),
    MOVIES("movies"),
    SERIES("series"),
    PROGRAM_EVENTS("program_events"),
    RADIO_STATIONS("radio_stations"),
    AUDIOSHOWS("audioshows")
}
