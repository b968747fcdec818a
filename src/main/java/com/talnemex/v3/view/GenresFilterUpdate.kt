/*
 * Maps any ContentFilters to a copy with only its genre IDs replaced by the fixed set.
 */
package com.talnemex.v3.view

import com.talnemex.v3.items.ContentFilters

private class GenresFilterUpdate(private val newIds: Set<String>) : (ContentFilters) -> ContentFilters {
    override fun invoke(oldFilters: ContentFilters): ContentFilters = oldFilters.copy(genresIds = newIds)
}
