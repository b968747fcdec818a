/*
 * Loads the series for the content id once in onCreate and keeps its downloadable episodes. It
 * then calls refresh(), and rows() rebuilds each row from that list and the episode's current
 * entry in DownloadsManager. An episode that already has a download gets the base class's download
 * row; one without gets a row whose only action starts a download. The loading subscription is
 * kept so onDestroy can cancel it.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.DownloadQuality
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityIsSetPreference
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.smartphone.screens.downloads.main.DownloadsListActivityBase
import com.talnemex.v3.interactors.series.GetSeriesInfoInteractor
import com.talnemex.v3.items.EpisodeInSeriesItem
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The download mode of a series ("id" extra): its downloadable episodes, each to download, or with
 * its download to pause, resume or delete. The first download asks for the quality when none is set.
 */
class DownloadSeriesActivity : DownloadsListActivityBase() {
    private var episodes = listOf<EpisodeInSeriesItem>()
    private var loading: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing content id is sent as an empty string. On error, only the title changes and
        // the episode list stays empty, so no rows are shown.
        loading = GetSeriesInfoInteractor().getInfoById(contentId ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { title = getString(R.string.no_internet_connection) }) { series ->
                title = series.info.name
                // Episodes from every season, in season order, with only those marked downloadable
                // kept.
                episodes = series.seasons.flatMap { it.episodes }.filter { it.episode.downloadable }
                refresh()
            }
    }

    override fun onDestroy() {
        // Cancelling here keeps a late response from setting the title or refreshing the list of a
        // destroyed activity.
        loading?.unsubscribe()
        super.onDestroy()
    }

    override fun rows(): List<Row> = episodes.map { episode ->
        val title = "${episode.episode.numberLabel(this)} ${episode.episode.name}"
        // With no download, the row shows the "none" state, does nothing when clicked, has the
        // Download action and gets null as its last argument.
        DownloadsManager.getDownload(episode.id)?.let { downloadRow(it, title) }
            ?: Row(title, getString(R.string.download_state_none), {},
                getString(R.string.download_action_download) to { download(episode) }, null)
    }

    private fun download(episode: EpisodeInSeriesItem) {
        // Once a quality has been chosen, the download is queued or started straight away without
        // asking.
        if (DownloadQualityIsSetPreference.getValue()) {
            DownloadsManager.queueOrStartEpisodeDownload(episode)
        } else {
            // The dialog lists the qualities in enum order, so the index picked maps straight
            // back: picking the second entry stores values()[1]. Dismissing the dialog starts
            // nothing.
            val qualities = DownloadQuality.values()
            AlertDialog.Builder(this)
                .setItems(qualities.map { getString(it.titleRes) }.toTypedArray()) { _, which ->
                    DownloadQualityPreference.setValue(qualities[which])
                    DownloadsManager.queueOrStartEpisodeDownload(episode)
                }
                .show()
        }
    }
}
