/*
 * Builds the same movie card as the poster item from a ShortVodDto. The difference is that the
 * poster can fall back to a preview image, so a DTO that has only a preview still gets a poster.
 */
package com.talnemex.v3.items

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortVodDto
import java.util.Date

data class ShortMoviePreviewItem(
    override val id: String,
    override val name: String,
    override val firstGenre: String?,
    override val releaseDate: Date?,
    override val poster: Image?,
    override val banner: Image?,
    override val catalogLogo: Image?,
    override val studioLogo: Image?,
    override val favorite: Boolean,
    override val marker: Marker?
) : ShortMovieItem {

    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.MOVIE)

    companion object {
        // The image fallbacks chain: poster, else preview; banner, else poster. If there is
        // neither a banner nor a poster, the banner is null even when a preview exists. Favorite
        // is always false here.
        fun fromDto(dto: ShortVodDto) = ShortMoviePreviewItem(
            id = dto.id,
            name = dto.name,
            firstGenre = dto.genres.firstOrNull()?.name,
            poster = Image.poster(dto.images)
                ?: Image.preview(dto.images),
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
