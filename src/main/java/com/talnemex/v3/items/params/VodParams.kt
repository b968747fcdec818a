package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters
import java.io.Serializable

/** One page of movies or series narrowed by filters. */
data class VodParams(
    val filter: ContentFilters = ContentFilters(),
    val offset: Int = 0,
    val limit: Int = PaginationParams.DEFAULT_LIMIT
) : Serializable
