package com.talnemex.v3.entities

import android.content.SearchRecentSuggestionsProvider
import com.talnemex.app.TvApplication

/** Recent search queries of this device, shown as search suggestions. */
class TvSuggestionProvider : SearchRecentSuggestionsProvider() {
    init {
        setupSuggestions(getAuthority(), MODE)
    }

    companion object {
        const val MODE = DATABASE_MODE_QUERIES

        @JvmStatic
        fun getAuthority(): String = TvApplication.instance.packageName + ".suggestions"
    }
}
