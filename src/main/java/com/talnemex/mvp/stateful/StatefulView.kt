/*
 * Renders state on the main thread: renderState stores the newest state and runs one shared task
 * that draws whatever state is current when it runs.
 */
package com.talnemex.mvp.stateful

import android.os.Handler
import android.os.Looper

abstract class StatefulView<State, Router> {
    abstract val router: Router

    protected abstract fun onRenderState(state: State)

    protected var state: State? = null

    private val handler = Handler(Looper.getMainLooper())
    private val task = object : Runnable {
        override fun run() {
            state?.also { onRenderState(it) }
        }
    }

    fun renderState(state: State) {
        this.state = state
        runOnUiThread(task)
    }

    private fun runOnUiThread(runnable: Runnable) {
        // Removing the queued task first means several calls from other threads before it runs end
        // in one render of the latest state.
        handler.removeCallbacks(runnable)
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }
}
