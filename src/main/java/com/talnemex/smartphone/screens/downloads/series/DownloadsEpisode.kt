package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.difflist.WithId
import com.talnemex.offline.DownloadInfo
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ShortEpisodeItem

/** An episode of a series list with what it takes to play it, its watch progress and its download, if any. */
data class DownloadsEpisode(
    val episode: ShortEpisodeItem,
    val playableInfo: PlayableContentInfo,
    val watchedPercents: Int,
    val downloadInfo: DownloadInfo?
) : WithId {
    override val id: String get() = episode.id
}
