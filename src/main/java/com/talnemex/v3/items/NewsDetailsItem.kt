/*
 * News article model built from a NewsDto. fromDto copies the id, slug, name and body, picks the
 * header and preview images, parses the publish date and adds playable info. Its content identity
 * is the news identity of its id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.NewsDto

import java.util.Date

data class NewsDetailsItem(
        override val id: String,
        val slug: String,
        val title: String,
        val bodyHtml: String,
        val header: Image?,
        val preview: Image?,
        val publishedAt: Date?,
        override val playableInfo: PlayableContentInfo?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    /**
     * Computed once, at construction, from id.
     */
    override val identity = ContentIdentity.news(id)

    companion object {

        // Maps dto.name to title and dto.body to bodyHtml. Preview falls back to the header image
        // when Image.preview returns null, so both fields may hold the same image. publishedAt is
        // nullable.
        fun fromDto(dto: NewsDto) = NewsDetailsItem(
                id = dto.id,
                slug = dto.slug,
                title = dto.name,
                bodyHtml = dto.body,
                header = Image.header(dto.images),
                preview = Image.preview(dto.images) ?: Image.header(dto.images),
                publishedAt = DateFormatHelper.parseDateString(dto.publishedAt, null),
                playableInfo = PlayableContentInfo.fromNewsDto(dto)
        )
    }
}
