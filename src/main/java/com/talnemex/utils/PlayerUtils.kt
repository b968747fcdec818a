package com.talnemex.utils

import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem

object PlayerUtils {
    /**
     * The events listeners a newly created player for this stream and content gets, the same set
     * the HUD player gets: its analytics, the stream's heartbeat when it has one, and the downloads
     * heartbeat when downloads are on.
     */
    fun createListeners(stream: StreamItem, content: PlayableContent): List<IMediaPlayerEventsListener> =
        PlayerAnalyticsCreator.createPlayerEventsListener(stream, content.slug).orEmpty() + listOfNotNull(
            stream.heartbeat?.let { HeartbeatService.createIfValid(it.url, it.intervalMs) },
            if (DownloadsManager.featureEnabled) DownloadsManager.createPlayerEventsListener(content.id) else null
        )
}
