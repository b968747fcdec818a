/*
 * Serializable offset and limit pair for paging with no filter.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class PaginationParams(val offset: Int = 0, val limit: Int = DEFAULT_LIMIT): Serializable {

    companion object {
        /**
         * The other params classes write the same thirty as a literal instead.
         */
        const val DEFAULT_LIMIT = 30
    }
}
