/*
 * Builds a movie card item from a ShortVodDto. It picks the poster, banner and logo images and
 * takes the first entry of the genre, studio and marker lists. The identity is derived from the id
 * and is always typed as a movie.
 */
package com.talnemex.v3.items

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortVodDto
import java.util.Date

data class ShortMoviePosterItem(
    override val id: String,
    override val name: String,
    override val firstGenre: String?,
    override val releaseDate: Date?,
    override val poster: Image?,
    override val banner: Image?,
    override val catalogLogo: Image?,
    override val studioLogo: Image?,
    override val marker: Marker?,
    override val favorite: Boolean
) : ShortMovieItem {

    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.MOVIE)

    companion object {
        // The banner falls back to the poster image when there is no banner image. The marker is
        // the first Marker whose key equals the DTO's first marker, or null when that list is
        // null, empty or has no match. Favorite always starts false.
        fun fromDto(dto: ShortVodDto) = ShortMoviePosterItem(
            id = dto.id,
            name = dto.name,
            firstGenre = dto.genres.firstOrNull()?.name,
            poster = Image.poster(dto.images),
            banner = Image.banner(dto.images)
                ?: Image.poster(dto.images),
            catalogLogo = Image.logo(dto.catalog?.images),
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            releaseDate = DateFormatHelper.parseDateString(dto.releaseDate),
            favorite = false
        )
    }
}
