/*
 * Maps a channel event DTO to a serializable item, parsing its start and end strings into Date
 * values with DateFormatHelper.
 */
package com.talnemex.v3.items

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortEventInChannelDto
import java.io.Serializable
import java.util.Date

data class ShortEventInChannelItem(
    val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date
) : Serializable {

    companion object {
        /**
         * Named arguments run in written order, so endAt is parsed before startAt.
         */
        fun fromDto(dto: ShortEventInChannelDto) = ShortEventInChannelItem(
            id = dto.id,
            name = dto.name,
            endAt = DateFormatHelper.parseDateString(dto.endAt),
            startAt = DateFormatHelper.parseDateString(dto.startAt)
        )
    }
}
