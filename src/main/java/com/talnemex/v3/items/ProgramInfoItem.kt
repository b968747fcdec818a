/*
 * Converts a program DTO into an item whose list fields are never null, dropping missing or blank
 * entries. The cast, genre, country and image data are each filtered separately from the same DTO.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CastMemberDto
import com.talnemex.v3.dto.ProgramDto

data class ProgramInfoItem(
    override val id: String,
    val genres:List<String>,
    val countries: List<String>,
    val productionYear: Int?,
    val actors: List<String>,
    val directors: List<String>,
    val writers:List<String>,
    val preview: List<Image>,
    val programType: String?
) : WithId {
    companion object {
        fun fromDto(dto: ProgramDto): ProgramInfoItem {
            val id = dto.id
            // Null names and blank names are dropped, and a missing genre list becomes an empty
            // list.
            val genres = dto.genres?.mapNotNull { it.name }?.filter { it.isNotBlank() }.orEmpty()
            val countries = dto.countries?.filterNotNull()?.filter { it.isNotBlank() }.orEmpty()
            val programType = dto.programType?.name
            val productionYear = dto.productionYear

            // All three cast lists are derived from the same castMembers value through separate
            // helper calls.
            val actors = CastMemberDto.actors(dto.castMembers)
            val directors = CastMemberDto.directors(dto.castMembers)
            val writers = CastMemberDto.writers(dto.castMembers)
            // Only images typed "preview" are kept, and any for which Image.livePreview returns
            // null are skipped.
            val preview = dto.images
                ?.filter { it.type == "preview" }
                ?.mapNotNull { Image.livePreview(it) }
                .orEmpty()

            return ProgramInfoItem(
                id = id,
                genres = genres,
                countries = countries,
                programType = programType,
                productionYear = productionYear,
                actors = actors,
                directors = directors,
                writers = writers,
                preview = preview
            )
        }
    }
}
