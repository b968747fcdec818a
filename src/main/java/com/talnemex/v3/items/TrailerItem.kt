/*
 * Converts a trailer DTO into a serializable item whose preview comes from the trailer's own
 * images or, failing that, from images of its series or movie.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ImageDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.dto.TrailerDto

import java.io.Serializable

data class TrailerItem(val id: String, val name: String, val preview: Image?) : Serializable {
    companion object {
        fun fromDto(dto: TrailerDto, series: SeriesDetailsDto) = fromDto(dto, series.images)

        fun fromDto(dto: TrailerDto, movie: MovieDetailsDto) = fromDto(dto, movie.images)

        /**
         * Image.preview runs on the fallback list only when Image.all returns null for the
         * trailer's images; the list is null unless the series or movie overload supplies it.
         */
        fun fromDto(dto: TrailerDto, fallbackImages: List<ImageDto>? = null) = TrailerItem(
                id = dto.id,
                name = dto.name,
                preview = Image.all(dto.images) ?: Image.preview(fallbackImages)
        )
    }
}
