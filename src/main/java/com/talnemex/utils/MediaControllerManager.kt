package com.talnemex.utils

import android.app.Activity
import android.app.Application
import android.media.session.MediaController
import android.media.session.MediaSession
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * Media controls of the audio playing in the app. Each of the pages given to init gets, when it
 * starts, a controller of the audio's media session (Activity.mediaController); while one is
 * started the commands go to it. With no such page started, or no session yet, they do nothing.
 */
object MediaControllerManager {
    private var started = WeakReference<Activity>(null)
    private var sessionToken: MediaSession.Token? = null

    private val controls: MediaController.TransportControls?
        get() = started.get()?.mediaController?.transportControls

    fun init(application: Application, pages: Set<KClass<out Activity>>) {
        application.registerActivityLifecycleCallbacks(object : AbstractActivityLifecycleCallbacks() {
            override fun onActivityStarted(activity: Activity) {
                if (activity::class in pages) {
                    started = WeakReference(activity)
                    setController(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (started.get() === activity) started = WeakReference<Activity>(null)
            }
        })
    }

    /** The audio's media session, once it exists; the started page gets its controller at once. */
    fun setSessionToken(token: MediaSession.Token) {
        sessionToken = token
        started.get()?.let(::setController)
    }

    private fun setController(activity: Activity) {
        sessionToken?.let { activity.mediaController = MediaController(activity, it) }
    }

    fun togglePlayPause() {
        val controller = started.get()?.mediaController ?: return
        if (controller.playbackState?.state == android.media.session.PlaybackState.STATE_PLAYING) {
            controller.transportControls.pause()
        } else {
            controller.transportControls.play()
        }
    }

    /** A positive direction fast-forwards, any other rewinds. */
    fun rewindPressed(direction: Int) {
        if (direction > 0) controls?.fastForward() else controls?.rewind()
    }

    fun skipToNext() {
        controls?.skipToNext()
    }

    fun skipToPrevious() {
        controls?.skipToPrevious()
    }

    fun seekTo(positionMs: Int) {
        controls?.seekTo(positionMs.toLong())
    }

    fun stopAudioPlaying() {
        controls?.stop()
    }
}
