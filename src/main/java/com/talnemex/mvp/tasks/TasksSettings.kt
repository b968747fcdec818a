package com.talnemex.mvp.tasks

import android.util.Log

object TasksSettings {
    /**
     * Sees every error of an Rx or coroutine task before the task's own handler. Logs by default.
     */
    var globalErrorHandler: (Throwable) -> Unit = { Log.e("Task", "task failed", it) }
}
