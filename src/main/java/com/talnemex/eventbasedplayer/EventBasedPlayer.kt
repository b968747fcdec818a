/*
 * Keeps at most one TalneMexMediaPlayer, made by load and dropped by release, and turns its
 * callbacks and the commands given to it into sends on the abstract PlayerEvent properties. load
 * prepares the new player asynchronously; its prepared callback reports tracks, bitrate and video
 * size, then plays or reports PAUSED according to playWhenReady. Commands and queries act only on
 * a prepared player and go through safely, which logs an IllegalStateException and returns a
 * fallback. The surface may come before or after the player: load attaches a stored surface, and
 * onSurfaceCreated attaches to the current player.
 */
package com.talnemex.eventbasedplayer

import android.media.MediaPlayer
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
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

    // Null when nothing is loaded; load creates it and release clears it.
    private var player: TalneMexMediaPlayer? = null
    private var surface: SurfaceAdapterAbstract? = null
    // Kept from the last load and read by the prepared callback.
    private var playWhenReady = true

    /** The position in the stream in ms, 0 with nothing prepared. */
    val playbackPosition: Int
        get() = player?.takeIf { it.isPrepared }?.let { safely(0) { it.currentPosition } } ?: 0

    /** A stream with a duration is a recording (VOD); one without is live. Null while nothing is prepared. */
    protected fun getProgress(position: Int, bufferLength: Int): PlayerProgress? {
        // A duration that throws counts as 0 and is reported as Live; for example 0 gives Live,
        // while 5400000 gives Vod with that duration.
        val duration = player?.takeIf { it.isPrepared }?.let { safely(0) { it.duration } } ?: return null
        return if (duration > 0) PlayerProgress.Vod(position, duration, bufferLength) else PlayerProgress.Live
    }

    fun load(playableId: String, streamUrl: String, dvbPosition: Int? = null, licenseServer: String? = null,
             resumePosition: Int? = null, playWhenReady: Boolean = true,
             eventsListener: List<IMediaPlayerEventsListener> = emptyList()) {
        // Any previous player is released first, so listeners see a null content and IDLE before
        // the new content and LOADING.
        release()
        this.playWhenReady = playWhenReady
        // The player is stored before its callbacks are set, so current() is true for this
        // player's callbacks.
        val mp = createMediaPlayer().also { player = it }
        listen(mp)
        eventsListener.forEach(mp::addMediaPlayerEventsListener)
        onContentChanged.send(Content(playableId, dvbPosition))
        onStatusChanged.send(PlaybackStatus.LOADING)
        try {
            // With no surface yet, onSurfaceCreated attaches it later.
            surface?.setToPlayer(mp)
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
        // Cleared before release is called, so callbacks the old player fires from then on fail
        // current() and send nothing.
        player = null
        safely(Unit) { mp.release() }
        onContentChanged.send(null)
        onIsBufferingChanged.send(false)
        onStatusChanged.send(PlaybackStatus.IDLE)
    }

    fun onSurfaceCreated(surface: SurfaceAdapterAbstract) {
        this.surface = surface
        surface.setToPlayer(player)
    }

    fun onSurfaceDestroyed() {
        surface = null
        player?.setSurface(null)
    }

    fun onSurfaceSizeChanged(size: Size) = onSurfaceSizeChanged.send(size)

    private fun command(status: PlaybackStatus, action: (TalneMexMediaPlayer) -> Unit) {
        val mp = player?.takeIf { it.isPrepared } ?: return
        // The new status is sent only when the action returns without an IllegalStateException.
        safely(Unit) { action(mp); onStatusChanged.send(status) }
    }

    private fun listen(mp: TalneMexMediaPlayer) {
        // A callback from a player that was replaced since is dropped.
        fun current() = player === mp
        mp.setOnPreparedListener {
            if (!current()) return@setOnPreparedListener
            val tracks = safely(emptyList()) { mp.tracks.toList() }
            onTracksChanged.send(tracks)
            // The bitrate comes from the first video track marked as playback; with none, no
            // bitrate is sent.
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
                // Buffered length ahead of the position: duration 600000 ms at 50% is 300000,
                // minus position 120000 gives 180000. toLong keeps duration times percent from
                // overflowing Int, and a duration of 0 gives a negative value clamped to 0.
                onBufferLengthMsChanged.send((duration.toLong() * percent / 100 - playbackPosition).toInt().coerceAtLeast(0))
            }
        }
        mp.setOnInfoListener { _, what, _ ->
            if (current()) when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> onIsBufferingChanged.send(true)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> onIsBufferingChanged.send(false)
            }
            // false is returned for every code, whether or not the player is current.
            false
        }
        mp.setOnErrorListener { _, what, extra ->
            if (current()) {
                LogTv.w(this, "player error $what/$extra")
                onStatusChanged.send(PlaybackStatus.ERROR)
                reloadStreamAndRestart()
            }
            // true is returned for every error, also from a replaced player whose error was
            // ignored.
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

    // Only IllegalStateException is caught; any other exception reaches the caller.
    private inline fun <T> safely(fallback: T, block: () -> T): T = try {
        block()
    } catch (e: IllegalStateException) {
        LogTv.e(this, e)
        fallback
    }

    /** Plays the chosen quality and keeps it as the preferred one; the auto entry is kept as -1, the player's own choice. */
    fun setBandwidth(bandwidth: PlayerBandwidth) {
        val bitrate = if (bandwidth.auto) -1 else bandwidth.bitrate
        PlayerPreferencesHelper.setBandwidthValue(bitrate)
        onSelectedBitrateChanged.send(bitrate)
        // The preference is saved and the event sent even with no prepared player; the player
        // itself changes only when prepared.
        player?.takeIf { it.isPrepared }?.let { mp -> safely(Unit) { mp.selectBandwidth(bitrate, PlayerPreferencesHelper.getBandwidthLimit()) } }
    }

    /** Plays the chosen audio language, or the chosen subtitles beside the audio that plays. */
    fun setLanguage(language: PlayerLanguage) {
        val mp = player?.takeIf { it.isPrepared } ?: return
        safely(Unit) {
            when (language.type) {
                PlayerLanguage.Type.AUDIO -> mp.selectLanguage(language.code)
                PlayerLanguage.Type.SUBTITLES ->
                    mp.selectLanguage(PlayerLanguage.audioLanguages(mp.tracks.toList()).firstOrNull { it.active }?.code, language.code)
            }
            // Tracks are sent again so listeners see the new selection.
            onTracksChanged.send(mp.tracks.toList())
        }
    }
}
