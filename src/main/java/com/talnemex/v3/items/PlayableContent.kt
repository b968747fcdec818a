/*
 * Describes one playable item, such as a movie, episode, channel, catch-up event or audio entry,
 * with its artwork, titles and allowed DRM list. From its type it derives a live flag and a
 * ContentIdentity. The companion builds items from trailer and match-highlight entries, both with
 * an empty DRM list.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

data class PlayableContent(
    override val id: String,
    val slug: String,
    val type: Type,
    val allowedDrms: List<String>,
    val logo: Image? = null,
    val preview: Image? = null,
    val poster: Image? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val parentId: String? = null,
    val dvbPosition: Int? = null,
) : WithId, Serializable {

    /**
     * Each constant carries its own apiType string; for example, CATCHUP holds "program_events".
     */
    enum class Type(val apiType: String) {
        MOVIE("movies"),
        TRAILER("extra_videos"),
        EPISODE("episodes"),
        CHANNEL("channels"),
        CATCHUP("program_events"),
        HIGHLIGHT("competitions/highlights"),
        NEWS("news"),
        AUDIOSHOW("audioshows"),
        RADIO_STATION("radio_stations"),
        AUDIOSHOW_PART("parts"),
    }

    /**
     * Only CHANNEL counts as live, not CATCHUP or RADIO_STATION; as a body property it is left out
     * of equals and hashCode.
     */
    val isLive: Boolean = type == Type.CHANNEL

    /**
     * The when has no else branch, so a new Type constant must be mapped here or compilation
     * fails; CATCHUP becomes EVENT.
     */
    val identity = ContentIdentity(
        id,
        when (type) {
            Type.MOVIE -> ContentIdentity.Type.MOVIE
            Type.TRAILER -> ContentIdentity.Type.TRAILER
            Type.EPISODE -> ContentIdentity.Type.EPISODE
            Type.CHANNEL -> ContentIdentity.Type.CHANNEL
            Type.CATCHUP -> ContentIdentity.Type.EVENT
            Type.HIGHLIGHT -> ContentIdentity.Type.HIGHLIGHT
            Type.RADIO_STATION -> ContentIdentity.Type.RADIO_STATION
            Type.NEWS -> ContentIdentity.Type.NEWS
            Type.AUDIOSHOW_PART -> ContentIdentity.Type.AUDIOSHOW_PART
            Type.AUDIOSHOW -> ContentIdentity.Type.AUDIOSHOW
        }
    )

    companion object {
        // Id "42" gives slug "trailer-42"; logo, poster, subtitle, parentId and dvbPosition stay
        // null.
        fun fromTrailer(trailer: TrailerItem): PlayableContent = PlayableContent(
            id = trailer.id,
            slug = "trailer-${trailer.id}",
            type = Type.TRAILER,
            preview = trailer.preview,
            title = trailer.name,
            allowedDrms = emptyList()
        )

        // Unlike trailers, the slug is the bare id.
        fun fromHighlight(highlight: MatchHighlightItem): PlayableContent = PlayableContent(
            id = highlight.id,
            slug = highlight.id,
            type = Type.HIGHLIGHT,
            preview = highlight.preview,
            title = highlight.title,
            allowedDrms = emptyList()
        )
    }
}
