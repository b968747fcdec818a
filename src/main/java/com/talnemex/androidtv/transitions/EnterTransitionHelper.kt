package com.talnemex.androidtv.transitions

import android.os.Handler
import android.os.Looper

abstract class EnterTransitionHelper {
    private var postponed = false
    private var started = false
    private val handler = Handler(Looper.getMainLooper())
    private val startAfterTimeout = Runnable {
        startPostponed()
    }

    protected abstract fun postponeEnterTransition()
    protected abstract fun startPostponedEnterTransition()

    init {
        // Fallback: after 900 ms startPostponed runs by itself, so a postponed screen is never
        // left waiting forever.
        handler.postDelayed(startAfterTimeout, maxAnimationTimeoutMs)
    }

    /**
     * Postpones enter animation.
     * Should be called before view is appear.
     */
    fun postpone() {
        if (!postponed) {
            postponed = true
            postponeEnterTransition()
        }
    }

    /**
     * Triggers enter animation.
     * Can be called only if enter animation is postponed.
     * Should be called when all layout is setuped and content is loaded.
     */
    fun startPostponed() {
        // Later calls, including the timeout, do nothing once started or if never postponed.
        if (postponed && !started) {
            started = true
            // Posted so the framework call runs on the main looper.
            handler.post {
                startPostponedEnterTransition()
            }
        }
    }

    companion object {
        private const val maxAnimationTimeoutMs = 900L
    }
}
