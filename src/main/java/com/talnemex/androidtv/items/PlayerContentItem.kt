/*
 * Bundles player content info with an optional playable part, which is either streamable content
 * info or a media file item, so a when over it needs two branches.
 */
package com.talnemex.androidtv.items

import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.v3.items.PlayableContentInfo

data class PlayerContentItem(
    val info: PlayerContentInfoItem,
    val playablePart: PlayableContentPart?
) {
    sealed class PlayableContentPart {
        data class Streamable(val info: PlayableContentInfo) : PlayableContentPart()
        data class MediaFile(val item: MediaFileItem) : PlayableContentPart()
    }
}
