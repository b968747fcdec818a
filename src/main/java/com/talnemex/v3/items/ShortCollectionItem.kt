package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionType
import java.io.Serializable

/**
 * A collection of one kind of items; updateIntervalSec, when set, is how often its items reload.
 */
data class ShortCollectionItem(
    override val id: String,
    val name: String,
    val type: CollectionType,
    val updateIntervalSec: Int?
) : WithId, Serializable {

    val itemsLoadingParams: CollectionItemsParams get() = CollectionItemsParams(id, type)

    companion object {
        private fun key(text: String) = text.lowercase().replace("_", "").removeSuffix("s")

        /** The kind comes from the collection's object ("movie_poster_collection"); null when unknown. */
        fun fromDto(dto: CollectionDto): ShortCollectionItem? {
            val kind = key(dto.type.removeSuffix("_collection"))
            return CollectionType.values().firstOrNull { key(it.name) == kind }
                ?.let { ShortCollectionItem(dto.id, dto.name, it, dto.updateIntervalSec) }
        }
    }
}
