/*
 * Kotlin function object turning a vod DTO into a movie poster item through fromDto.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.ShortMoviePosterItem

internal object ShortMoviePosterItemMapper : (ShortVodDto) -> ShortMoviePosterItem {
    override fun invoke(dto: ShortVodDto) = ShortMoviePosterItem.fromDto(dto)
}
