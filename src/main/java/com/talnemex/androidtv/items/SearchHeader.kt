/*
 * Holds a search query, but its id stays constant whatever the query.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

data class SearchHeader(val query: String) : WithId {
    override val id = "searchQuery"
}
