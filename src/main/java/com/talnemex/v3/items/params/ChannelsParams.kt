/*
 * Serializable channel-loading parameters covering a filter, paging, and an optional first pass
 * over the given ids.
 */
package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters

import java.io.Serializable

data class ChannelsParams(
    val filter: ContentFilters = ContentFilters(),
    val startWithIds: List<String> = emptyList(),
    val firstIdsMode: Boolean = startWithIds.isNotEmpty(),
    val loadUntilContainsId: String = "",
    val loadUntilComplete: Boolean = false,
    val catchupAvailable: Boolean? = null,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable {

    /**
     * When ids are given and first mode is on, returns a copy at offset 0 with first mode off;
     * otherwise returns null, so calling it on that copy yields null.
     */
    fun copyWithNextIdsMode() = if (startWithIds.isNotEmpty() && firstIdsMode) copy(offset = 0, firstIdsMode = false) else null
}
