/*
 * Maps a named DTO to a filter choice that carries a WithId identifier. A DTO whose name is null
 * yields null instead of an item.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ItemWithNameDto
import java.io.Serializable

data class FilterOptionItem(override val id: String, val name: String) : WithId, Serializable {
    companion object {
        fun from(dto: ItemWithNameDto): FilterOptionItem? {
            val name = dto.name ?: return null
            return FilterOptionItem(dto.id, name)
        }
    }
}
