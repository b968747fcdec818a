/*
 * Describes a short video-on-demand entry that has an id and content identity, is serializable,
 * and carries a name, optional images, genre, marker and release date.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable
import java.util.Date

interface ShortVodItem : WithId, WithContentIdentity, Serializable {
    val name: String
    val studioLogo: Image?
    val catalogLogo: Image?
    val firstGenre: String?
    val marker: Marker?
    val releaseDate: Date?
    val poster: Image?
    val banner: Image?
}
