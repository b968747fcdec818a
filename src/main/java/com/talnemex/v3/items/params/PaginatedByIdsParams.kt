/*
 * Serializable paging request over an explicit list of ids, thirty per page from offset zero.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class PaginatedByIdsParams(val ids: List<String>, val offset: Int = 0, val limit: Int = 30) : Serializable
