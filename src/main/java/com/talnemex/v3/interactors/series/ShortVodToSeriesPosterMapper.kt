/*
 * A function object that turns a short VOD dto into a series poster through
 * ShortSeriesPosterItem.fromDto.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.ShortSeriesPosterItem

internal object ShortVodToSeriesPosterMapper : (ShortVodDto) -> ShortSeriesPosterItem {
    override fun invoke(dto: ShortVodDto) = ShortSeriesPosterItem.fromDto(dto)
}
