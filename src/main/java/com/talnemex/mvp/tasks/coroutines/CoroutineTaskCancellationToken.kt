/*
 * Wraps a coroutine Job as a TaskCancellationToken, so cancelling the token cancels the job.
 */
package com.talnemex.mvp.tasks.coroutines

import com.talnemex.mvp.tasks.TaskCancellationToken
import kotlinx.coroutines.Job

class CoroutineTaskCancellationToken(private val job: Job) : TaskCancellationToken {

    override fun cancel() {
        // Skips the call once the job is already cancelled or completed.
        if (!job.isCancelled && !job.isCompleted) {
            job.cancel()
        }
    }
}
