package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

/**
 * A header item for a page.
 *
 * @param needShrinkForSegmentHeader true if this header needs to shrink for a segment header
 */
data class PageHeader<T>(val headerItem: T, val needShrinkForSegmentHeader: Boolean = false) : WithId {
    /**
     * The constant id is shared by every instance, so any two page headers carry the same id.
     */
    override val id: String = "page_header"
}
