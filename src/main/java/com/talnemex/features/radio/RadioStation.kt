package com.talnemex.features.radio

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.RadioStationDto
import com.talnemex.v3.items.Image
import java.io.Serializable

/** A radio station in lists: its logo and the names of its genres. */
data class RadioStation(
    override val id: String,
    val name: String,
    val logo: Image?,
    val genres: List<String>
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: RadioStationDto) = RadioStation(dto.id, dto.name, Image.logo(dto.images), dto.genres.orEmpty().mapNotNull { it.name })
    }
}
