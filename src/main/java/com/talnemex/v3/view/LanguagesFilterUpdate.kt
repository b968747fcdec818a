/*
 * Maps any ContentFilters to a copy whose language IDs are replaced by the fixed set, keeping
 * other fields unchanged.
 */
package com.talnemex.v3.view

import com.talnemex.v3.items.ContentFilters

private class LanguagesFilterUpdate(private val newIds: Set<String>) :
    (ContentFilters) -> ContentFilters {
    override fun invoke(oldFilters: ContentFilters): ContentFilters =
        oldFilters.copy(languagesIds = newIds)
}
