/*
 * Maps an audio show from the server into its list form, using the alternative description as its
 * description and a poster picked from its images.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ShortAudioshowDto
import java.io.Serializable

/** An audio show in lists. */
data class ShortAudioshowItem(
    override val id: String,
    val name: String,
    val description: String?,
    val poster: Image?,
    val marker: Marker?
) : WithId, Serializable {
    companion object {
        /**
         * Only the first marker key counts; with no markers, or an unknown first key, marker stays
         * null.
         */
        fun from(dto: ShortAudioshowDto) = ShortAudioshowItem(
            id = dto.id,
            name = dto.name,
            description = dto.altDescription,
            poster = Image.poster(dto.images),
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() }
        )
    }
}
