/*
 * Serializable paging parameters for loading one collection's items of a given type.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class CollectionItemsParams(
    val collectionId: String,
    val type: CollectionType,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable
