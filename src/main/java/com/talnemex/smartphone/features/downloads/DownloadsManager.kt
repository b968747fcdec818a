package com.talnemex.smartphone.features.downloads

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.libtvmediaplayer.TalneMexMediaStorageService
import com.talnemex.offline.DownloadInfo
import com.talnemex.offline.DownloadInfo.State
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.utils.Log
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PlayableContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Keeps the downloads (kept in shared preferences, so they outlive the app) and hands them one at
 * a time, in the order queued, to TalneMexMediaStorageService: the offline stream is requested from
 * the API, the storage prepares it, the track of the chosen DownloadQuality is stored and the
 * service reports its progress in percents. Every change is announced through OnDownloadsChanged,
 * every failure through OnDownloadError.
 */
object DownloadsManager : TalneMexMediaStorageService.DownloadListener {
    private val context: Context = ApplicationBase.getInstance().applicationContext
    private val prefs = context.getSharedPreferences("downloads", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val downloads = LinkedHashMap<String, Download>()
    /** Completed downloads whose licence is to be fetched again. */
    private val renewals = LinkedHashSet<String>()
    private var service: TalneMexMediaStorageService? = null
    /** The download (or renewal) the service works on; null while it is idle. */
    private var activeId: String? = null
    private var activeIsRenewal = false
    private var streamLoading: Subscription? = null

    /** The downloads menu and the download buttons are offered only where this build enables them. */
    val featureEnabled: Boolean get() = context.resources.getBoolean(R.bool.menu_downloads_visibility)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            binding = false
            service = (binder as? TalneMexMediaStorageService.LocalBinder)?.service?.also { it.setDownloadListener(this@DownloadsManager) }
            if (service != null) startNext()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
            activeId?.let { id -> val renewal = activeIsRenewal; stopActive(); if (!renewal) update(id) { it.copy(state = State.WAITING) } }
        }
    }
    private var binding = false

    /** Binds the storage service; again when a download is due and the service is not bound. */
    private fun bindService() {
        if (binding) return
        binding = true
        context.bindService(Intent(context, TalneMexMediaStorageService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    init {
        prefs.getString("list", null)?.let { json ->
            gson.fromJson<List<Download>>(json, object : TypeToken<List<Download>>() {}.type).forEach {
                // A download cut off when the app ended waits for its turn again.
                downloads[it.id] = if (it.info.state == State.IN_PROGRESS) it.copy(info = it.info.copy(state = State.WAITING)) else it
            }
        }
        bindService()
    }

    @Synchronized
    fun getDownloads(): List<Download> = downloads.values.toList()

    @Synchronized
    fun getDownload(id: String): Download? = downloads[id]

    fun getDownloadInfo(id: String): DownloadInfo? = getDownload(id)?.info

    /** The downloaded (or downloading) episodes of a series. */
    fun getEpisodes(seriesId: String): List<Download> =
        getDownloads().filter { it.content.type == PlayableContent.Type.EPISODE && it.content.parentId == seriesId }

    /** A movie is downloaded in the quality chosen now. */
    fun queueOrStartMovieDownload(item: MovieDetailsItem) =
        queue(Download(item.playableInfo.content, DownloadInfo(State.WAITING), item.info.durationInMinutes * 60, DownloadQualityPreference.value))

    fun queueOrStartEpisodeDownload(episode: EpisodeInSeriesItem) =
        queue(Download(episode.playableInfo.content, DownloadInfo(State.WAITING), quality = DownloadQualityPreference.value))

    private fun queue(download: Download) {
        synchronized(this) {
            if (downloads.containsKey(download.id)) return
            downloads[download.id] = download
        }
        changed()
        startNext()
    }

    fun pauseDownload(id: String) {
        if (getDownloadInfo(id)?.canPause != true) return
        if (activeId == id) stopActive()
        update(id) { it.copy(state = State.PAUSED) }
        startNext()
    }

    /** A paused or failed download waits for its turn again. */
    fun resumeDownload(id: String) {
        val state = getDownloadInfo(id)?.state
        if (state != State.PAUSED && state != State.ERROR) return
        update(id) { it.copy(state = State.WAITING) }
        startNext()
    }

    /** Stops the download if it runs and removes it with what was stored of it. */
    fun deleteDownload(id: String) {
        if (activeId == id) stopActive()
        synchronized(this) {
            renewals.remove(id)
            downloads.remove(id)
        } ?: return
        service?.removeDownload(id)
        changed()
        startNext()
    }

    /**
     * Fetches the licence of a completed download again: a new offline stream is requested (the
     * API refuses it when the user no longer has access) and set as the storage's source, after
     * which the storage reports the new expiration time.
     */
    fun refreshExpirationTimeFor(download: Download) {
        if (!download.info.isCompleted) return
        synchronized(this) { renewals.add(download.id) }
        startNext()
    }

    /**
     * While a downloaded content is watched online its access is proven, so an expired renewable
     * licence of its download is renewed when playback starts. Null when there is no such download.
     */
    fun createPlayerEventsListener(contentId: String): IMediaPlayerEventsListener? {
        if (getDownloadInfo(contentId)?.renewable != true) return null
        return object : IMediaPlayerEventsListener {
            override fun onSetDataSource(uri: String?, seekPositionMs: Int) = Unit
            override fun onPrepared() = Unit
            override fun onStart() {
                getDownload(contentId)?.takeIf { it.info.isExpired }?.let { refreshExpirationTimeFor(it) }
            }
            override fun onPause() = Unit
            override fun onRelease() = Unit
        }
    }

    private fun startNext() {
        val svc = service ?: return bindService()
        val next = synchronized(this) {
            if (activeId != null) return
            val renewal = renewals.firstOrNull()?.let { downloads[it] }
            activeIsRenewal = renewal != null
            (renewal ?: downloads.values.firstOrNull { it.info.state == State.WAITING })?.also { activeId = it.id }
        } ?: return
        if (!activeIsRenewal) update(next.id) { it.copy(state = State.IN_PROGRESS) }
        val content = next.content
        streamLoading = StreamLoader.loadStream(content.id, content.type, content.allowedDrms, offline = true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ stream ->
                if (activeId == next.id) {
                    if (!activeIsRenewal) {
                        svc.setNotificationTitle(content.title ?: "", content.subtitle)
                        svc.showNotification()
                    }
                    svc.setDataSourceAndPrepareAcync(next.id, stream.url)
                }
            }, { error ->
                Log.e(this, error)
                if (activeId == next.id) fail(context.getString(R.string.download_error_message))
            })
    }

    override fun onPrepared() {
        val id = activeId ?: return
        val svc = service ?: return
        if (activeIsRenewal) {
            finishActive { it.copy(expiresAt = storedExpiration(id), renewable = true) }
        } else {
            val download = getDownload(id)
            svc.startDownload(qualityTrackPosition(svc, download?.quality ?: DownloadQualityPreference.value), download?.durationSec ?: 0)
        }
    }

    override fun onProgress(position: Int) {
        val id = activeId ?: return
        if (activeIsRenewal) return
        if (position >= 100) {
            finishActive { it.copy(state = State.COMPLETED, percentsDownloaded = 100, expiresAt = storedExpiration(id), renewable = true) }
        } else {
            update(id) { it.copy(state = State.IN_PROGRESS, percentsDownloaded = position.coerceAtLeast(0)) }
        }
    }

    override fun onError(errortype: Int, errorcode: Int) {
        if (activeId == null) return
        fail(context.getString(when (errortype) {
            TalneMexMediaStorageService.STATE_ERROR_NOT_ENOUGH_SPACE -> R.string.download_error_not_enough_space
            TalneMexMediaStorageService.STATE_ERROR_MEDIA_UNMOUNTED -> R.string.download_error_media_unmounted
            TalneMexMediaStorageService.STATE_ERROR_CONTENT_UNAVAILABLE -> R.string.download_error_content_unavailable
            else -> R.string.download_error_message
        }))
    }

    /** The stream's video tracks from the highest bitrate down; the download's quality picks among them. */
    private fun qualityTrackPosition(svc: TalneMexMediaStorageService, quality: DownloadQuality): Int {
        val tracks = svc.tracks
        val video = tracks.filter { it.isVideoTrack && !it.isAuto }.sortedByDescending { it.bitrate }
        if (video.isEmpty()) return 0
        val chosen = when (quality) {
            DownloadQuality.HIGH -> video.first()
            DownloadQuality.MEDIUM -> video[video.size / 2]
            DownloadQuality.LOW -> video.last()
        }
        return tracks.indexOf(chosen)
    }

    private fun storedExpiration(id: String): Long? =
        service?.getStorageTrackById(id)?.firstOrNull()?.mExpirationDate?.takeIf { it > 0 }

    private fun fail(message: String) {
        if (activeId == null) return
        val renewal = activeIsRenewal
        finishActive { if (renewal) it else it.copy(state = State.ERROR) }
        OnDownloadError.notifyError(message)
    }

    private fun finishActive(change: (DownloadInfo) -> DownloadInfo) {
        val id = activeId ?: return
        stopActive()
        update(id, change)
        startNext()
    }

    private fun stopActive() {
        streamLoading?.unsubscribe()
        service?.resetDownload()
        synchronized(this) {
            activeId?.let { renewals.remove(it) }
            activeId = null
        }
    }

    private fun update(id: String, change: (DownloadInfo) -> DownloadInfo) {
        synchronized(this) {
            val download = downloads[id] ?: return
            downloads[id] = download.copy(info = change(download.info))
        }
        changed()
    }

    private fun changed() {
        synchronized(this) { prefs.edit().putString("list", gson.toJson(downloads.values.toList())).apply() }
        OnDownloadsChanged.notifyChanged()
    }
}
