/*
 * Base for the downloads screens: subclasses only build rows, and this class shows them in a
 * ListView through an inline BaseAdapter. While the screen is started, it rebuilds the rows once
 * right away and again on every OnDownloadsChanged event, on the main thread, and shows the empty
 * label when there are no rows. downloadRow, statusText and actionOf turn one Download into a row
 * whose buttons call DownloadsManager.
 */
package com.talnemex.smartphone.screens.downloads.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.app.Page
import com.talnemex.offline.DownloadInfo
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.Download
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.features.downloads.OnDownloadsChanged
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * A downloads list: each row opens its content, pauses, resumes or renews its download and deletes
 * it. The rows are rebuilt on every downloads change while the screen is started.
 */
abstract class DownloadsListActivityBase : BaseToolbarActivity() {
    /** A row: its texts, what a click on it opens, its action button (none when null) and its deletion. */
    class Row(val title: String, val status: String, val open: () -> Unit, val action: Pair<String, () -> Unit>?, val delete: (() -> Unit)?)

    /**
     * The list the adapter reads. refresh replaces it as a whole; it is never edited in place.
     */
    private var rows = listOf<Row>()
    private var subscription: Subscription? = null
    /**
     * Positions index rows directly, and each item id is its position.
     */
    private val adapter = object : BaseAdapter() {
        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is rebound in full, both buttons' visibility and listeners included,
            // so nothing carries over from the row it showed before.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_download, parent, false)
            val row = rows[position]
            view.findViewById<TextView>(R.id.downloadTitle).text = row.title
            view.findViewById<TextView>(R.id.downloadStatus).text = row.status
            view.findViewById<Button>(R.id.downloadAction).apply {
                visibility = if (row.action != null) View.VISIBLE else View.GONE
                text = row.action?.first
                // The listener uses the row captured when this view was bound, so a recycled view
                // acts on the row it now shows.
                setOnClickListener { row.action?.second?.invoke() }
            }
            view.findViewById<Button>(R.id.downloadDelete).apply {
                visibility = if (row.delete != null) View.VISIBLE else View.GONE
                setOnClickListener { row.delete?.invoke() }
            }
            view.setOnClickListener { row.open() }
            return view
        }
    }

    /**
     * Null when the screen was opened without an id extra; each subclass picks its own fallback.
     */
    protected val contentId: String? get() = intent.getStringExtra("id")

    protected abstract fun rows(): List<Row>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)
        // The adapter is attached before onStart, so the first refresh has a list to fill.
        findViewById<ListView>(R.id.downloadsList).adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // startWith(Unit) draws the list as soon as the screen starts, instead of waiting for the
        // first change.
        subscription = OnDownloadsChanged.observeChanges().startWith(Unit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refresh() }
    }

    override fun onStop() {
        // Unsubscribing here stops refreshes while the screen is not visible; onStart subscribes
        // again and rebuilds the list at once.
        subscription?.unsubscribe()
        super.onStop()
    }

    protected fun refresh() {
        // Calls the subclass's rows() on the main thread for every change, so the whole list is
        // rebuilt each time.
        rows = rows()
        // The empty label is driven by the same rows the adapter just received.
        findViewById<TextView>(R.id.downloadsEmpty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    /**
     * Passes the id under the same "id" extra that contentId reads, so the opened list screen
     * finds it.
     */
    protected fun showPage(page: String, id: String) =
        PageManager.getInstance().showPage(this, page, Bundle().apply { putString("id", id) })

    /** The row of one download, with its quality: a completed one opens in the offline player. */
    protected fun downloadRow(download: Download, title: String = download.content.title ?: "") = Row(
        title, download.quality?.let { getString(R.string.download_status_with_quality, statusText(download.info), getString(it.titleRes)) } ?: statusText(download.info),
        { if (download.info.isCompleted) showPage(Page.OFFLINE_PLAYER, download.id) },
        actionOf(download),
        { DownloadsManager.deleteDownload(download.id) }
    )

    /**
     * Expiry counts only for completed downloads. Otherwise the state picks the text, and the
     * in-progress and paused texts include the percentage downloaded.
     */
    protected fun statusText(info: DownloadInfo): String = when {
        info.isCompleted && info.isExpired -> getString(R.string.download_state_expired)
        else -> when (info.state) {
            DownloadInfo.State.WAITING -> getString(R.string.download_state_waiting)
            DownloadInfo.State.IN_PROGRESS -> getString(R.string.download_state_in_progress, info.percentsDownloaded)
            DownloadInfo.State.PAUSED -> getString(R.string.download_state_paused, info.percentsDownloaded)
            DownloadInfo.State.ERROR -> getString(R.string.download_state_error)
            DownloadInfo.State.COMPLETED -> getString(R.string.download_state_completed)
        }
    }

    private fun actionOf(download: Download): Pair<String, () -> Unit>? {
        val info = download.info
        // Cases are tried in order: a download that can be paused gets pause, a paused or failed
        // one gets resume, and a completed, expired and renewable one gets renew. Anything else
        // has no button. Example: a completed download that has not expired falls through to null.
        return when {
            info.canPause -> getString(R.string.download_action_pause) to { DownloadsManager.pauseDownload(download.id) }
            info.isPaused || info.state == DownloadInfo.State.ERROR -> getString(R.string.download_action_resume) to { DownloadsManager.resumeDownload(download.id) }
            info.isCompleted && info.isExpired && info.renewable -> getString(R.string.download_action_renew) to { DownloadsManager.refreshExpirationTimeFor(download) }
            else -> null
        }
    }
}
