package com.talnemex.smartphone.screens.downloads.episodes

import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.screens.downloads.main.DownloadsListActivityBase

/** The downloaded episodes of one series ("id" extra), titled by the series. */
class DownloadedEpisodesScreenActivity : DownloadsListActivityBase() {
    override fun rows(): List<Row> {
        val episodes = DownloadsManager.getEpisodes(contentId ?: "")
        episodes.firstOrNull()?.content?.title?.let { title = it }
        return episodes.map { downloadRow(it, it.content.subtitle ?: it.content.title ?: "") }
    }
}
