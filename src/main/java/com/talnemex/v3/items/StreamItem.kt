package com.talnemex.v3.items

import com.talnemex.v3.dto.AdsParamsItem
import com.talnemex.v3.dto.StreamDto
import java.util.concurrent.TimeUnit

/**
 * A playable stream: its url and protocol, DRM settings, the heartbeat to report watching to, the
 * position to resume from and the ads to show. streamPlayer is null: StreamDto names no special
 * player.
 */
data class StreamItem(
    val url: String,
    val protocol: String?,
    val drmType: String?,
    val licenseServer: String?,
    val heartbeat: Heartbeat?,
    val lastVideoOffsetMs: Int,
    val ads: AdsParamsItem?,
    val streamPlayer: StreamPlayerItem? = null
) {
    data class Heartbeat(val url: String, val intervalMs: Long)

    val hasDrm: Boolean get() = !drmType.isNullOrEmpty()

    /** The DRM type as the player names it. */
    val playerDrmType: String? get() = drmType

    companion object {
        fun from(dto: StreamDto) = StreamItem(
            url = dto.url,
            protocol = dto.protocol,
            drmType = dto.drm?.type,
            licenseServer = dto.drm?.licenseServer,
            heartbeat = dto.heartbeat?.let { Heartbeat(it.url, it.interval) },
            lastVideoOffsetMs = TimeUnit.SECONDS.toMillis(dto.lastVideoOffset ?: 0L).toInt(),
            ads = dto.ads?.let { AdsParamsItem.fromDto(it) }
        )
    }
}
