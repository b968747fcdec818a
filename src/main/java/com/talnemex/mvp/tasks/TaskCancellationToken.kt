/*
 * Handle returned by Task.execute through which running work is cancelled.
 */
package com.talnemex.mvp.tasks

interface TaskCancellationToken {
    fun cancel()
}
