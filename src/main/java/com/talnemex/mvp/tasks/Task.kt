package com.talnemex.mvp.tasks

/**
 * Work run by TaskExecutor under a key; [onConflict] says what happens when that key is already
 * running.
 */
interface Task {
    val key: Any
    val onConflict: ConflictResolvingStrategy

    /**
     * Starts the work; [onFinished] must be called once it ends by itself (not when cancelled).
     */
    fun execute(onFinished: () -> Unit): TaskCancellationToken
}
