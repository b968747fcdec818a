/*
 * Sets the player contract: the presenter gets idle, active and playback-position events, and the
 * view receives a State and can be told to play.
 */
package com.talnemex.v3.contracts

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlaybackPosition
import com.talnemex.v3.items.RawEventItem

object Player {
    /**
     * All three fields are nullable, so a State may hold no content, event or loading identity.
     */
    data class State(
        val content: PlayableContent?,
        val currentEvent: RawEventItem?,
        val loadingContent: ContentIdentity?
    )

    interface View {
        fun setState(state: State)
        fun play()
    }

    interface Presenter {
        fun onIdle()
        fun onActive()
        fun onPlaybackPositionChanged(position: PlaybackPosition)
    }
}
