/*
 * Lists the kinds of collection content that CollectionItemsParams can request.
 */
package com.talnemex.v3.items.params

enum class CollectionType {
    CHANNEL_LOGO,
    CHANNEL_PREVIEW,
    MOVIE_POSTER,
    MOVIE_PREVIEW,
    SERIES_POSTER,
    EVENTS,
    NEWS,
    MATCHES_AND_HIGHLIGHTS,
    AUDIO_SHOWS,
    RADIO_STATIONS
}
