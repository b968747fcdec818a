/*
 * Maps a `ShortVodDto` into an immutable series item. It keeps the first genre's name and the
 * first studio's logo, picks the poster, banner and catalog logo from the image lists, and parses
 * the release date. The item's identity is always tagged as a series.
 */
package com.talnemex.v3.items

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortVodDto
import java.util.Date

data class ShortSeriesPosterItem(
        override val id: String,
        override val name: String,
        override val firstGenre: String?,
        override val releaseDate: Date?,
        override val poster: Image?,
        override val banner: Image?,
        override val catalogLogo: Image?,
        override val studioLogo: Image?,
        override val marker: Marker?
) : ShortSeriesItem {
    /**
     * Because `identity` is declared in the class body, it is left out of the data class's
     * `equals`, `hashCode` and `toString`, and `copy` rebuilds it from the new id.
     */
    override val identity = ContentIdentity(id, ContentIdentity.Type.SERIES)

    companion object {
        // When there is no banner image, the poster is used instead. The marker is the first enum
        // value whose key equals the dto's first marker string, so it is null when markers are
        // null, empty or unmatched.
        fun fromDto(dto: ShortVodDto) = ShortSeriesPosterItem(
                id = dto.id,
                name = dto.name,
                firstGenre = dto.genres.firstOrNull()?.name,
                poster = Image.poster(dto.images),
                banner = Image.banner(dto.images) ?: Image.poster(dto.images),
                marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
                catalogLogo = Image.logo(dto.catalog?.images),
                studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
                releaseDate = DateFormatHelper.parseDateString(dto.releaseDate)
        )
    }
}
