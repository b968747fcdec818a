/*
 * Holds a cast session only between onResume and onPause: onResume registers the session listener
 * and calls updateSession, which takes the manager's current connected session, moves the media
 * callback onto its client, publishes the device name and asks the controller to re-pick the
 * active player. play builds a MediaInfo from the controller's content and loads it with autoplay,
 * and the receiver's status updates then reach onMediaStatus, which maps them onto mPlayerState.
 * currentItemId is the shared marker: play sets it, and release, a lost session or an ended
 * receiver item clear it. While it is null, status updates are ignored and release does not stop
 * the receiver.
 */
package com.talnemex.viewmodel.player

import androidx.databinding.Bindable

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.talnemex.utils.BRJava
import com.talnemex.utils.CastContextFactory
import com.talnemex.utils.LogTv
import com.talnemex.viewmodel.ViewModelContextDeprecated

/**
 * Plays the current content's stream on a connected Chromecast through the cast session's
 * RemoteMediaClient. The state follows the receiver's media status.
 */
class ChromecastPlayer(context: ViewModelContextDeprecated, playerController: PlayerController) : PlayerBase(context, playerController) {
    private var isResumed = false
    private var session: CastSession? = null
    /**
     * Id of the content this player loaded; non-null means the receiver's status is followed and
     * release stops the receiver.
     */
    private var currentItemId: String? = null
    /** Null where the cast framework is not available; the player then never connects. */
    private val sessionManager: SessionManager? by lazy { CastContextFactory.getSharedInstance(context.activity)?.sessionManager }
    /**
     * Read through session on every access, so it turns null as soon as session is cleared.
     */
    private val client: RemoteMediaClient? get() = session?.remoteMediaClient
    private val mediaCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() = onMediaStatus()
    }
    /**
     * Only events with an outcome re-check, because updateSession reads the manager's current
     * session and ignores the one passed in.
     */
    private val sessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(s: CastSession?) {}
        override fun onSessionStarted(s: CastSession?, id: String?) = updateSession()
        override fun onSessionStartFailed(s: CastSession?, error: Int) = updateSession()
        override fun onSessionEnding(s: CastSession?) {}
        override fun onSessionEnded(s: CastSession?, error: Int) = updateSession()
        override fun onSessionResuming(s: CastSession?, id: String?) {}
        override fun onSessionResumed(s: CastSession?, wasSuspended: Boolean) = updateSession()
        override fun onSessionResumeFailed(s: CastSession?, error: Int) = updateSession()
        override fun onSessionSuspended(s: CastSession?, reason: Int) {}
    }

    override fun isConnected() = session?.isConnected == true
    override fun isRemote() = true
    override fun getContentId() = currentItemId
    override fun getCurrentPosition() = client?.approximateStreamPosition?.toInt() ?: 0
    override fun getDuration() = client?.streamDuration?.toInt() ?: 0

    /** The receiver's device name; empty when no session is connected. */
    @Bindable
    override fun getPlayerName() = session?.castDevice?.friendlyName ?: ""

    override fun seekTo(position: Int): Boolean {
        val client = client ?: return false
        client.seek(position.toLong())
        return true
    }

    /** Loads the already loaded stream of the current content on the receiver and autoplays it. */
    override fun play() {
        val content = mPlayerController.content
        val client = client
        val url = content.streamUrl
        // Without a client or a stream URL nothing is loaded and the state stays as it was.
        if (client == null || url == null) return
        LogTv.d(this, "play", url)
        // Set before load so that status updates arriving during the load are already followed.
        currentItemId = content.id
        mPlayerState.setPreparing()
        // Live content is sent as a generic live stream; anything else is sent as a buffered
        // movie.
        val metadata = MediaMetadata(if (content.isLive) MediaMetadata.MEDIA_TYPE_GENERIC else MediaMetadata.MEDIA_TYPE_MOVIE)
        content.playableContent?.title?.let { metadata.putString(MediaMetadata.KEY_TITLE, it) }
        val info = MediaInfo.Builder(url)
                .setStreamType(if (content.isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(metadata)
                .build()
        client.load(info, MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(startPlaybackPosition.toLong()).build())
    }

    override fun resume() {
        client?.play()
    }

    override fun pause() {
        client?.pause()
    }

    override fun release() {
        LogTv.d(this, "release")
        // Stops the receiver only when this player loaded something, so media started elsewhere
        // keeps playing.
        if (currentItemId != null) client?.stop()
        currentItemId = null
        mPlayerState.setIdle()
    }

    override fun releaseByUser() = release()

    /** Content other than the one on the receiver stops it. */
    fun onContentChanged() {
        // Example: the receiver is playing A and the content switches to B while playing, so
        // release stops it and goes idle; when the state is already idle nothing happens.
        if (mPlayerController.content.id != currentItemId && !mPlayerState.isIdle) release()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        sessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)
        updateSession()
    }

    override fun onPause() {
        super.onPause()
        sessionManager?.removeSessionManagerListener(sessionListener, CastSession::class.java)
        // Cleared before updateSession so that it drops the session, going idle if not already.
        isResumed = false
        updateSession()
    }

    /** While not resumed no session is held, so the controller falls back to the local player. */
    private fun updateSession() {
        // Null while paused, or when the current session is not connected.
        val newSession = sessionManager.takeIf { isResumed }?.currentCastSession?.takeIf { it.isConnected }
        if (newSession === session) return
        // The old client loses the callback before the swap; otherwise it would keep driving
        // onMediaStatus.
        client?.unregisterCallback(mediaCallback)
        session = newSession
        client?.registerCallback(mediaCallback)
        if (newSession == null && !mPlayerState.isIdle) {
            currentItemId = null
            mPlayerState.setIdle()
        }
        notifyPropertyChanged(BRJava.PLAYER_NAME)
        mPlayerController.updateActivePlayer()
    }

    private fun onMediaStatus() {
        // Only the item this player loaded is followed; the receiver may play something else.
        if (currentItemId == null) return
        when (client?.playerState) {
            MediaStatus.PLAYER_STATE_PLAYING -> mPlayerState.setPlaying()
            MediaStatus.PLAYER_STATE_PAUSED -> mPlayerState.setPaused()
            MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> mPlayerState.setPreparing()
            // IDLE with IDLE_REASON_NONE is ignored, while any other idle reason ends the followed
            // item; other or unknown states leave the state unchanged.
            MediaStatus.PLAYER_STATE_IDLE -> if (client?.idleReason != MediaStatus.IDLE_REASON_NONE) {
                currentItemId = null
                mPlayerState.setIdle()
            }
        }
    }
}
