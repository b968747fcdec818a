/*
 * Sends the controller's content to a set-top-box session and mirrors that in the shared player
 * state. The session is looked up only while the player is resumed: onResume and onPause toggle
 * isResumed, refresh the session and add or remove the listener, and the listener's callbacks
 * refresh or clear it. Each session change notifies the bound player name and makes the controller
 * re-pick its active player. currentItemId records what was last sent, so play skips content
 * already sent and release forgets it.
 */
package com.talnemex.viewmodel.player

import androidx.databinding.Bindable

import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.talnemex.smartphone.features.mediaroute.StbSession
import com.talnemex.utils.BRJava
import com.talnemex.utils.LogTv
import com.talnemex.viewmodel.ViewModelContextDeprecated

class StbPlayer(context: ViewModelContextDeprecated, playerController: PlayerController) : PlayerBase(context, playerController) {
    private var isResumed: Boolean = false
    private var currentSession: StbSession? = null
    /**
     * Set only after a successful hand-off in remotePlay and cleared by release, so play after
     * release resends even the same content.
     */
    private var currentItemId: String? = null
    private val sessionManager: SessionManager? by lazy { context.createSessionManager() }
    private val sessionManagerListener = SessionManagerListenerImpl()

    override fun isConnected() = currentSession != null
    override fun isRemote() = true
    override fun getCurrentPosition() = -1
    override fun getDuration() = 0
    override fun getStartPlaybackPosition() = 0

    /**
     * Stops a prepared player only when the controller's content has a different id from what was
     * last sent.
     */
    fun onContentChanged() {
        val content = mPlayerController.content
        if (content.id != currentItemId) {
            if (state.isPrepared()) {
                release()
            }
        }
    }

    /**
     * While paused, takeIf yields null, so any held session is cleared; a session that is not an
     * StbSession also resolves to null through the safe cast.
     */
    fun updateSession() = onSessionChanged(sessionManager.takeIf { isResumed }?.currentSession as? StbSession)

    private fun onSessionChanged(newSession: StbSession?) {
        // Skips only the null-to-null case; repeating the same non-null session still notifies and
        // re-picks the active player.
        if (newSession == null && this.currentSession == null) return
        LogTv.d(this, "update session", newSession != null)
        this.currentSession = newSession
        notifyPropertyChanged(BRJava.PLAYER_NAME)
        mPlayerController.updateActivePlayer()
    }

    override fun onResume() {
        super.onResume()
        LogTv.d(this, "onResume")
        isResumed = true
        updateSession()
        sessionManager?.addSessionManagerListener(sessionManagerListener, Session::class.java)
    }

    override fun onPause() {
        super.onPause()
        LogTv.d(this, "onPause")
        // The listener is removed before isResumed is cleared, so the updateSession call that
        // follows always yields null and drops the session.
        sessionManager?.removeSessionManagerListener(sessionManagerListener, Session::class.java)
        isResumed = false
        updateSession()
    }

    override fun play() {
        LogTv.d(this, "play")
        val content = mPlayerController.content
        if (content.id != currentItemId) {
            updateSession()
            if (currentSession != null) {
                // The state is set to preparing before the hand-off, and remotePlay moves it to
                // playing only when both the content and the session are present.
                mPlayerState.setPreparing()
                remotePlay()
            }
        }
    }

    override fun resume() {
        // Resumes by sending the current content to the session again; this is skipped while
        // already playing or while no session is held.
        if (!mPlayerState.isPlaying && currentSession != null) {
            LogTv.d(this, "resume")
            remotePlay()
        }
    }

    override fun release() {
        LogTv.d(this, "release")
        currentItemId = null
        mPlayerState.setIdle()
    }

    override fun releaseByUser() {
        release()
    }

    override fun pause() {}

    override fun seekTo(position: Int) = false

    @Bindable
    override fun getPlayerName() = currentSession?.name ?: ""

    override fun getContentId() = currentItemId

    private fun remotePlay() {
        mPlayerController.content?.playableContent?.let { playableContent ->
            currentSession?.let {
                it.play(playableContent)
                currentItemId = mPlayerController.content?.id
                mPlayerState.setPlaying()
            }
        }
    }

    /**
     * A failed start and an ended session clear the session directly, while starting and resumed
     * sessions re-read it from the manager.
     */
    private inner class SessionManagerListenerImpl : SessionManagerListener<Session> {

        override fun onSessionStarting(p0: Session?) {
            LogTv.d(this, "onSessionStarting")
            updateSession()
        }

        override fun onSessionStarted(p0: Session?, p1: String?) {
            LogTv.d(this, "onSessionStarted")
        }

        override fun onSessionStartFailed(p0: Session?, p1: Int) {
            LogTv.d(this, "onSessionStartFailed")
            onSessionChanged(null)
        }

        override fun onSessionEnding(p0: Session?) {
            LogTv.d(this, "onSessionEnding")
        }

        override fun onSessionEnded(p0: Session?, p1: Int) {
            LogTv.d(this, "onSessionEnded")
            onSessionChanged(null)
        }

        override fun onSessionResuming(p0: Session?, p1: String?) {
        }

        override fun onSessionResumed(p0: Session?, p1: Boolean) {
            LogTv.d(this, "onSessionResumed")
            updateSession()
        }

        override fun onSessionResumeFailed(p0: Session?, p1: Int) {
        }

        override fun onSessionSuspended(p0: Session?, p1: Int) {
        }
    }

    private fun ViewModelContextDeprecated.createSessionManager(): SessionManager? = null
}
