package com.talnemex.eventbasedplayer

import android.media.MediaPlayer
import android.view.Surface
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.utils.LogTv

/**
 * Drives a media player and reports what it does as events. Subclasses decide how the events
 * reach listeners. A player error sends ERROR and asks for the stream to be loaded again
 * ([reloadStreamAndRestart]); the end of the stream sends IDLE and calls [doWhenCompleted].
 */
abstract class EventBasedPlayer(
    private val createMediaPlayer: () -> TalneMexMediaPlayer,
    private val reloadStreamAndRestart: () -> Unit,
    private val doWhenCompleted: () -> Unit = {}
) {
    /** What is loaded: its id, and its DVB position when it is a DVB channel. */
    data class Content(val id: String, val dvbPosition: Int?)

    abstract val onSeekChangedOrCompleted: PlayerEvent<Unit>
    abstract val onStatusChanged: PlayerEvent<PlaybackStatus>
    abstract val onVideoSizeChanged: PlayerEvent<Size>
    abstract val onSurfaceSizeChanged: PlayerEvent<Size>
    abstract val onBitrateChanged: PlayerEvent<Int>
    abstract val onSelectedBitrateChanged: PlayerEvent<Int>
    abstract val onTracksChanged: PlayerEvent<List<PlayerTrackInfo>>
    abstract val onIsBufferingChanged: PlayerEvent<Boolean>
    abstract val onContentChanged: PlayerEvent<Content?>
    abstract val onTimedTextChanged: PlayerEvent<String?>
    abstract val onIsDvbModeChanged: PlayerEvent<Boolean>
    abstract val onBufferLengthMsChanged: PlayerEvent<Int>

    private var player: TalneMexMediaPlayer? = null
    private var surface: Surface? = null
    private var playWhenReady = true

    /** The position in the stream in ms, 0 with nothing prepared. */
    val playbackPosition: Int
        get() = player?.takeIf { it.isPrepared }?.let { safely(0) { it.currentPosition } } ?: 0

    /** A stream with a duration is a recording (VOD); one without is live. Null while nothing is prepared. */
    protected fun getProgress(position: Int, bufferLength: Int): PlayerProgress? {
        val duration = player?.takeIf { it.isPrepared }?.let { safely(0) { it.duration } } ?: return null
        return if (duration > 0) PlayerProgress.Vod(position, duration, bufferLength) else PlayerProgress.Live
    }

    fun load(playableId: String, streamUrl: String, dvbPosition: Int? = null, licenseServer: String? = null,
             resumePosition: Int? = null, playWhenReady: Boolean = true) {
        release()
        this.playWhenReady = playWhenReady
        val mp = createMediaPlayer().also { player = it }
        listen(mp)
        onContentChanged.send(Content(playableId, dvbPosition))
        onStatusChanged.send(PlaybackStatus.LOADING)
        try {
            surface?.let { mp.setSurface(it) }
            licenseServer?.let { mp.setLicenceServer(it) }
            mp.setDataSource(StreamSource(streamUrl, resumePosition ?: 0, null, playableId, false))
            mp.prepareAsync()
        } catch (e: Exception) {
            LogTv.e(this, e)
            onStatusChanged.send(PlaybackStatus.ERROR)
        }
    }

    fun play() = command(PlaybackStatus.PLAYING) { it.start() }

    fun pause() = command(PlaybackStatus.PAUSED) { it.pause() }

    fun seekTo(positionMs: Int) {
        player?.takeIf { it.isPrepared }?.let { safely(Unit) { it.seekTo(positionMs) } }
    }

    fun release() {
        val mp = player ?: return
        player = null
        safely(Unit) { mp.release() }
        onContentChanged.send(null)
        onIsBufferingChanged.send(false)
        onStatusChanged.send(PlaybackStatus.IDLE)
    }

    fun onSurfaceCreated(surface: Surface) {
        this.surface = surface
        player?.setSurface(surface)
    }

    fun onSurfaceDestroyed() {
        surface = null
        player?.setSurface(null)
    }

    fun onSurfaceSizeChanged(size: Size) = onSurfaceSizeChanged.send(size)

    private fun command(status: PlaybackStatus, action: (TalneMexMediaPlayer) -> Unit) {
        val mp = player?.takeIf { it.isPrepared } ?: return
        safely(Unit) { action(mp); onStatusChanged.send(status) }
    }

    private fun listen(mp: TalneMexMediaPlayer) {
        // A callback from a player that was replaced since is dropped.
        fun current() = player === mp
        mp.setOnPreparedListener {
            if (!current()) return@setOnPreparedListener
            val tracks = safely(emptyList()) { mp.tracks.toList() }
            onTracksChanged.send(tracks)
            tracks.firstOrNull { it.isVideoTrack() && it.isPlayback() }?.let { onBitrateChanged.send(it.bitrate) }
            onVideoSizeChanged.send(Size(mp.videoWidth, mp.videoHeight))
            if (playWhenReady) play() else onStatusChanged.send(PlaybackStatus.PAUSED)
        }
        mp.setOnVideoSizeChangedListener { _, width, height -> if (current()) onVideoSizeChanged.send(Size(width, height)) }
        mp.setOnSeekCompleteListener { if (current()) onSeekChangedOrCompleted.send(Unit) }
        mp.setOnTimedTextListener { _, text -> if (current()) onTimedTextChanged.send(text) }
        mp.setOnBufferingUpdateListener { _, percent ->
            if (current()) {
                val duration = safely(0) { mp.duration }
                onBufferLengthMsChanged.send((duration.toLong() * percent / 100 - playbackPosition).toInt().coerceAtLeast(0))
            }
        }
        mp.setOnInfoListener { _, what, _ ->
            if (current()) when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> onIsBufferingChanged.send(true)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> onIsBufferingChanged.send(false)
            }
            false
        }
        mp.setOnErrorListener { _, what, extra ->
            if (current()) {
                LogTv.w(this, "player error $what/$extra")
                onStatusChanged.send(PlaybackStatus.ERROR)
                reloadStreamAndRestart()
            }
            true
        }
        mp.setOnCompletionListener {
            if (current()) {
                onSeekChangedOrCompleted.send(Unit)
                onStatusChanged.send(PlaybackStatus.IDLE)
                doWhenCompleted()
            }
        }
    }

    private inline fun <T> safely(fallback: T, block: () -> T): T = try {
        block()
    } catch (e: IllegalStateException) {
        LogTv.e(this, e)
        fallback
    }
}
