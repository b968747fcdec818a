package com.talnemex.v3.items

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortBlackoutDto

/** A time span (ms) in which a channel's live and/or catch-up broadcast is not available. */
data class BlackoutItem(
    val startAt: Long,
    val endAt: Long,
    val liveAvailable: Boolean,
    val catchupAvailable: Boolean,
    val message: String?
) {
    companion object {
        fun fromDto(dto: ShortBlackoutDto) = BlackoutItem(
            startAt = DateFormatHelper.parseDateString(dto.startAt).time,
            endAt = DateFormatHelper.parseDateString(dto.endAt).time,
            liveAvailable = dto.liveAvailable,
            catchupAvailable = dto.catchupAvailable,
            message = dto.message
        )
    }
}
