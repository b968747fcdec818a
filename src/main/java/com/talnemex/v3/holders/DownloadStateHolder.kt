package com.talnemex.v3.holders

import android.view.View
import android.widget.ImageView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.v3.items.DownloadState
import com.talnemex.v3.items.WatchAvailabilityState

/**
 * The download button of a details header. A new download is offered only for downloadable content
 * the user may watch now; an existing download is always shown, as downloaded, expired, or (still
 * running or paused) with the download icon. A click passes on the state shown.
 */
class DownloadStateHolder(
    private val container: View,
    private val download: ImageView,
    private val downloaded: ImageView,
    private val expired: ImageView,
    onClick: (DownloadState) -> Unit
) {
    private var state: DownloadState? = null
    val visible: Boolean get() = container.visible

    init {
        container.setOnClickListener { state?.let(onClick) }
    }

    fun update(downloadState: DownloadState, watchAvailabilityState: WatchAvailabilityState) {
        state = downloadState
        val info = downloadState.downloadInfo
        container.setVisible(info != null ||
                (downloadState.available && watchAvailabilityState is WatchAvailabilityState.ReadyToWatch))
        expired.setVisible(info?.isExpired == true)
        downloaded.setVisible(info?.isExpired == false && info.isCompleted)
        download.setVisible(!expired.visible && !downloaded.visible)
    }
}
