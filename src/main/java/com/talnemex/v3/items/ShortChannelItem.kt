/*
 * Maps a channel from the server into its list form; fromDto fills every field except favorite,
 * which keeps its false default.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ShortChannelDto
import java.io.Serializable

/**
 * A channel in lists: catchupPeriod is null when past events are not watchable. Favorite starts
 * false; ItemsUpdater fills it.
 */
data class ShortChannelItem(
    override val id: String,
    val name: String,
    val icon: Image?,
    val preview: Image?,
    val catchupPeriod: PeriodItem?,
    val marker: Marker?,
    val dvbPosition: Int?,
    val favorite: Boolean = false
) : WithId, WithContentIdentity, Serializable {

    /**
     * Computed at construction from id; copy() with a new id also gets a matching identity, since
     * copy calls the constructor.
     */
    override val identity: ContentIdentity = ContentIdentity.channel(id)

    companion object {
        // catchupPeriod is set only when the DTO's catch-up availability exists, is marked
        // available and carries a period.
        fun fromDto(dto: ShortChannelDto) = ShortChannelItem(
            id = dto.id,
            name = dto.name,
            icon = Image.logo(dto.images),
            preview = Image.livePreview(dto.preview),
            catchupPeriod = dto.catchupAvailability?.takeIf { it.available }?.period?.let { PeriodItem.fromDto(it) },
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            dvbPosition = dto.dvbPosition
        )
    }
}
