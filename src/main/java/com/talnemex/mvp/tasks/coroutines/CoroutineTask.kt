package com.talnemex.mvp.tasks.coroutines

import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.Task
import com.talnemex.mvp.tasks.TaskCancellationToken
import com.talnemex.mvp.tasks.TasksSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main thread; errors go to TasksSettings.globalErrorHandler.
 */
class CoroutineTask(
    override val key: Any,
    override val onConflict: ConflictResolvingStrategy,
    private val block: suspend CoroutineScope.() -> Unit
) : Task {
    override fun execute(onFinished: () -> Unit): TaskCancellationToken {
        val job = GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> TasksSettings.globalErrorHandler(e) }) {
            block()
        }
        // A job stopped by its token does not report back; one that ended or failed does.
        job.invokeOnCompletion { cause -> if (cause !is CancellationException) onFinished() }
        return CoroutineTaskCancellationToken(job)
    }
}
