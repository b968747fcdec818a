package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters
import java.io.Serializable

/** One page of a filtered list. */
data class PaginationWithFiltersParams(
    val filter: ContentFilters = ContentFilters(),
    val offset: Int = 0,
    val limit: Int = PaginationParams.DEFAULT_LIMIT
) : Serializable
