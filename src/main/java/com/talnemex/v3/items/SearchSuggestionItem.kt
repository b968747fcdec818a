/*
 * A search suggestion row whose Info tells whether it came from local data or the server, or is a
 * top match with content details.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class SearchSuggestionItem(
    override val id: String,
    val title: String,
    val highlighted: String,
    val info: Info
) : WithId {
    sealed class Info {
        object Local : Info()
        object Server : Info()
        /**
         * Carries its own content id, separate from the suggestion id.
         */
        data class TopMatch(
            val id: String,
            val type: ContentType,
            val logo: Image?,
            val summary: String?
        ) : Info()
    }
}
