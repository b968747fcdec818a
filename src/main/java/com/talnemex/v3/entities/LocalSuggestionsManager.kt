/*
 * Keeps recent search suggestions in step with the app: each query delivered by an ACTION_SEARCH
 * broadcast is saved, and history is wiped whenever the user becomes unauthorized. Both hooks are
 * set up in the object's init, so they start only on first access to the object.
 */
package com.talnemex.v3.entities

import android.app.SearchManager
import android.content.Intent
import android.provider.SearchRecentSuggestions

import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.BroadcastReceiverImpl
import com.talnemex.v3.entities.utils.AuthStatus

object LocalSuggestionsManager {
    init {
        AuthStatus
            .observeAuthorized()
            .subscribeBy { authorized ->
                if (!authorized) {
                    // Clears on every false emission, not only on a change.
                    clear()
                }
            }
        BroadcastReceiverImpl { intent ->
            if (Intent.ACTION_SEARCH == intent.action) {
                // Search intents without a QUERY extra are ignored.
                intent.getStringExtra(SearchManager.QUERY)?.let { save(it) }
            }
        }.register(Intent.ACTION_SEARCH)
    }

    fun save(query: String) {
        // A new SearchRecentSuggestions is built per call; the null argument stores no second line
        // with the query.
        SearchRecentSuggestions(TvApplication.instance, TvSuggestionProvider.getAuthority(), TvSuggestionProvider.MODE)
            .saveRecentQuery(query, null)
    }

    fun clear() {
        SearchRecentSuggestions(TvApplication.instance, TvSuggestionProvider.getAuthority(), TvSuggestionProvider.MODE)
            .clearHistory()
    }
}
