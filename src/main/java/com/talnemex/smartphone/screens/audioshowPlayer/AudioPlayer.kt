package com.talnemex.smartphone.screens.audioshowPlayer

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import com.talnemex.app.TvApplication
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.rxplayer.RxPlayer
import com.talnemex.utils.LogTv
import com.talnemex.utils.MediaControllerManager
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.items.PlayableContent
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The audio that plays in the app, one radio station or audio show part at a time: its stream is
 * requested from the API and played by an RxPlayer on the app's media player. A media session
 * publishes it; the media-controlled screens get its controller (MediaControllerManager), and the
 * session's commands and the audio player bar act on the same player.
 */
object AudioPlayer {
    private const val SEEK_STEP_MS = 15_000
    private val context: Context get() = TvApplication.instance

    private val player = RxPlayer({ MediaPlayerCreationHelper.createMediaPlayer() }, { reloadOnce() })
    private val contentSubject = BehaviorSubject.create<PlayableContent?>(null as PlayableContent?)
    private var streamLoading: Subscription? = null
    /** A stream that fails while playing is requested once more; a new playback clears this. */
    private var reloaded = false

    private var status = PlaybackStatus.IDLE
    private var session: MediaSession? = null

    init {
        player.observeStatus().subscribe {
            status = it
            session?.setPlaybackState(playbackState(it))
        }
    }

    /** Made at the first playback; from then on the media-controlled screens get its controller. */
    private fun session(): MediaSession = session ?: MediaSession(context, "AudioPlayer").also {
        it.setCallback(object : MediaSession.Callback() {
            override fun onPlay() = resume()
            override fun onPause() = player.pause()
            override fun onStop() = stop()
            override fun onSeekTo(pos: Long) = player.seekTo(pos.toInt())
            override fun onFastForward() = player.seekTo(player.playbackPosition + SEEK_STEP_MS)
            override fun onRewind() = player.seekTo((player.playbackPosition - SEEK_STEP_MS).coerceAtLeast(0))
        })
        session = it
        MediaControllerManager.setSessionToken(it.sessionToken)
    }

    fun observeContent(): Observable<PlayableContent?> = contentSubject

    fun observeStatus(): Observable<PlaybackStatus> = player.observeStatus()

    /** Plays [content]; [returnIntent] (the screen it was started from) is the session's activity. */
    fun play(content: PlayableContent, returnIntent: Intent?) {
        val session = session()
        session.setMetadata(MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_TITLE, content.title)
            .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, content.subtitle)
            .build())
        returnIntent?.let {
            session.setSessionActivity(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        session.isActive = true
        reloaded = false
        contentSubject.onNext(content)
        load(content)
    }

    fun togglePlayPause() {
        if (status == PlaybackStatus.PLAYING) player.pause() else resume()
    }

    /** Stops and forgets what plays; the session goes inactive. */
    fun stop() {
        streamLoading?.unsubscribe()
        player.release()
        contentSubject.onNext(null)
        session?.isActive = false
    }

    /** Goes on from a pause; after a stop or an error the stream is requested again. */
    private fun resume() {
        val content = contentSubject.value ?: return
        when (status) {
            PlaybackStatus.PAUSED -> player.play()
            PlaybackStatus.IDLE, PlaybackStatus.ERROR -> load(content)
            else -> Unit
        }
    }

    private fun reloadOnce() {
        val content = contentSubject.value ?: return
        if (!reloaded) {
            reloaded = true
            load(content)
        }
    }

    private fun load(content: PlayableContent) {
        streamLoading?.unsubscribe()
        player.release()
        player.onStatusChanged.send(PlaybackStatus.LOADING)
        streamLoading = StreamLoader().loadByContentNoCache(content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                LogTv.e(this, it)
                player.onStatusChanged.send(PlaybackStatus.ERROR)
            }) { stream -> player.load(content.id, stream.url) }
    }

    private fun playbackState(status: PlaybackStatus): PlaybackState = PlaybackState.Builder()
        .setActions(PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_PLAY_PAUSE or PlaybackState.ACTION_STOP
            or PlaybackState.ACTION_SEEK_TO or PlaybackState.ACTION_FAST_FORWARD or PlaybackState.ACTION_REWIND)
        .setState(when (status) {
            PlaybackStatus.IDLE -> PlaybackState.STATE_STOPPED
            PlaybackStatus.LOADING -> PlaybackState.STATE_BUFFERING
            PlaybackStatus.PLAYING -> PlaybackState.STATE_PLAYING
            PlaybackStatus.PAUSED -> PlaybackState.STATE_PAUSED
            PlaybackStatus.ERROR -> PlaybackState.STATE_ERROR
        }, player.playbackPosition.toLong(), 1f)
        .build()
}
