package com.talnemex.mvp.tasks.coroutines

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object CoroutinesUtils {
    suspend fun <Task, R> asyncWithCancellation(
        task: Task,
        execute: (Task) -> R,
        cancel: (Task) -> Unit
    ): R = coroutineScope {
        // LAZY keeps execute from running until await, so the completion handler is attached
        // before work begins.
        val deferred = async(start = CoroutineStart.LAZY) {
            execute(task)
        }

        // Lets the task stop its own work when the coroutine gets cancelled
        deferred.invokeOnCompletion {
            // isCancelled is also true when execute throws, so cancel runs on failure as well.
            if (deferred.isCancelled)
                cancel(task)
        }

        deferred.await()
    }

    suspend fun <Task> launchWithCancellation(task: Task, execute: (Task) -> Unit, cancel: (Task) -> Unit) = coroutineScope {
        // Lazy for the same reason as in asyncWithCancellation.
        val job = launch(start = CoroutineStart.LAZY) {
            execute(task)
        }

        // Lets the task stop its own work when the coroutine gets cancelled
        job.invokeOnCompletion {
            if (job.isCancelled)
                cancel(task)
        }

        job.join()
    }
}
