package com.talnemex.utils

import com.talnemex.app.Page

/**
 * Pages the main activity shows in its player rather than as a content page.
 */
object MainPlayerPages {
    private val pages = setOf(
        Page.MAIN_PLAYER,
        Page.CHANNEL_DETAILS,
        Page.MOVIE_DETAILS,
        Page.SERIAL_DETAILS,
        Page.EVENT_DETAILS,
        Page.MATCH_DETAILS,
        Page.NEWS_DETAILS
    )

    fun isPlayerPage(page: String?) = page in pages
}
