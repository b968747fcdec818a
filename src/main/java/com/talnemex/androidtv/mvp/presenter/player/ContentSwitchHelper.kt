/*
 * Picks a target among the current content's related items and passes its identity to the
 * switchContent callback given at construction, either by matching a DVB position or by stepping
 * through the related list with wrap-around. canSwitchDvb reports whether DVB-based switching
 * applies at all. The class holds no state of its own, so each call reads only the content item
 * passed in.
 */
package com.talnemex.androidtv.mvp.presenter.player

import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.tv.player.DvbManager
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.WithContentIdentity

class ContentSwitchHelper(
        private val switchContent: (identity: ContentIdentity) -> Unit
) {
    /**
     * True only when the DVB manager reports availability, the content info marks a channel and
     * the player is active; null content gives false.
     */
    fun canSwitchDvb(content: PlayerContentItem?, playerState: PlayerState): Boolean =
            DvbManager.getInstance().isAvailable &&
                    content?.info?.isChannel == true &&
                    playerState is PlayerState.Active

    fun switchContentToDvbPosition(
            content: PlayerContentItem?,
            targetPosition: Int
    ) {
        // Takes the first related item that is an on-air channel with the requested DVB position;
        // with no match or null content, switchContent is not called.
        content
                ?.info
                ?.relatedContent
                ?.find { it is OnAirChannelItem && it.channel.dvbPosition == targetPosition }
                ?.let { switchContent(it.identity) }
    }

    fun switchContentWithIndexOffset(content: PlayerContentItem?, offset: Int) =
            content?.let { playerContent ->
                val id = playerContent.info.id
                val related = playerContent.info.relatedContent
                val currentIndex = related.indexOfFirst { it.identity.id == id }

                // If the current item is not in its own related list, the result is null and the
                // method returns false.
                if (currentIndex >= 0) {
                    val index = currentIndex + offset
                    // wrap around the related content list
                    related.getOrNull(
                            when {
                                // Wrapping snaps to the opposite end rather than taking a modulo:
                                // with 5 related items, index 0 and offset -1 give 4, and index 4
                                // and offset +1 give 0, but index 1 and offset -3 also give 4.
                                index < 0 -> related.size - 1
                                index >= related.size -> 0
                                else -> index
                            }
                    )
                } else {
                    null
                }
            }?.identity?.let {
                // Returns true only when a target identity was found and switchContent was called;
                // an empty related list gives false.
                switchContent(it)
                true
            } ?: false
}
