package com.talnemex.utils

import com.talnemex.app.Page

/**
 * Search result pages, which keep the search query in the toolbar.
 */
object MainSearchPages {
    private val pages = setOf(
        Page.SEARCH,
        Page.SEARCH_CHANNELS_LIST,
        Page.SEARCH_MOVIES_LIST,
        Page.SEARCH_SERIALS_LIST,
        Page.SEARCH_ONLINE_EVENTS_LIST,
        Page.SEARCH_AUDIOSHOWS_LIST
    )

    fun isSearchPage(page: String?) = page in pages
}
