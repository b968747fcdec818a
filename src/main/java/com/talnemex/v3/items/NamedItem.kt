/*
 * Serializable pair of an id and a display name, built from an ItemWithNameDto.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ItemWithNameDto

import java.io.Serializable

data class NamedItem(
        override val id: String,
        val name: String
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: ItemWithNameDto) = NamedItem(
                id = dto.id,
                name = dto.name ?: ""
        )
    }
}
