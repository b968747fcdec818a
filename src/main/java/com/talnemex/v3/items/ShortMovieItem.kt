package com.talnemex.v3.items

/** A movie in lists, as a poster or a preview; favorite is filled by ItemsUpdater. */
interface ShortMovieItem : ShortVodItem {
    val favorite: Boolean
}
