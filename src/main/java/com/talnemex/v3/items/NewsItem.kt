/*
 * Maps a news DTO into a list entry. The preview image is preferred, with the poster as a
 * fallback, and the publish date string is parsed by DateFormatHelper.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.NewsDto
import java.io.Serializable
import java.util.Date

/** A news entry in lists; it opens in the player by its identity. */
data class NewsItem(
    override val id: String,
    val title: String,
    val preview: Image?,
    val publishedAt: Date?
) : WithId, WithContentIdentity, Serializable {

    /**
     * Set once at construction from id, so the entry opens as NEWS content.
     */
    override val identity: ContentIdentity = ContentIdentity.news(id)

    companion object {
        fun fromDto(dto: NewsDto) = NewsItem(
            id = dto.id,
            title = dto.name,
            preview = Image.preview(dto.images) ?: Image.poster(dto.images),
            publishedAt = DateFormatHelper.parseDateString(dto.publishedAt)
        )
    }
}
