/*
 * Holds a title and optional filter state, and the id is the title alone, ignoring filters.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.contract.Filter

data class TitleHeaderWithFilters(val title: String, val filters: Filter.State?) : WithId {
    override val id = title
}
