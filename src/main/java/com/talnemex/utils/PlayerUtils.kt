package com.talnemex.utils

import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem

object PlayerUtils {
    /** The events listeners a newly created player for this stream and content gets: its analytics. */
    fun createListeners(stream: StreamItem, content: PlayableContent): List<IMediaPlayerEventsListener> =
        PlayerAnalyticsCreator.createPlayerEventsListener(stream, content.slug)
}
