package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.offline.DownloadInfo

/**
 * Series details as the player screen shows them: the episodes with their watch progress and
 * downloads, the user's vote, and the episode being played.
 */
data class SeriesDetailsWithDownloads(
    val details: SeriesDetailsItem,
    val downloads: Map<String, DownloadInfo> = emptyMap(),
    val vote: VoteItem? = null
) : WithId, WithPlayableContentInfo {
    override val id: String get() = details.id
    override val playableInfo: PlayableContentInfo? get() = details.playableInfo
    val info: BaseVodInfo get() = details.info
    val seasons: List<SeasonItem> get() = details.seasons
    val shouldShowSeasonsTabsView: Boolean get() = details.shouldShowSeasonsTabsView
    val isDownloadable: Boolean get() = details.info.downloadable
    val selectedEpisodeId: String? get() = seasons.flatMap { it.episodes }.firstOrNull { it.selected }?.id

    /** Progresses and downloads are by episode id; an episode absent from them has none. */
    fun copyWithEpisodesWatchAndDownloadInfo(watched: Map<String, Int>, downloads: Map<String, DownloadInfo>, vote: VoteItem?) =
        copy(details = details.copyWithEpisodesProgresses(watched), downloads = downloads, vote = vote)

    companion object {
        fun from(details: SeriesDetailsItem) = SeriesDetailsWithDownloads(details)
    }
}
