/*
 * Runs tasks and keeps their cancellation tokens in two maps by key, one for tasks tied to an
 * attached view and one for tasks tied to the executor's life. State changes cancel whatever the
 * new state no longer allows. Each task's finish callback removes its own token.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.tasks.ConflictResolvingStrategy.KEEP_FIRST
import com.talnemex.mvp.tasks.ConflictResolvingStrategy.KEEP_LAST
import com.talnemex.mvp.tasks.TaskExecutor.State.DESTROYED
import com.talnemex.mvp.tasks.TaskExecutor.State.VIEW_ATTACHED

class TaskExecutor {
    enum class State {
        VIEW_ATTACHED,
        ALIVE,
        DESTROYED
    }

    private val cancelationTokensWhileAttached = HashMap<Any, TaskCancellationToken>()
    private val cancelationTokensWhileAlive = HashMap<Any, TaskCancellationToken>()

    var state = State.ALIVE
        set(value) {
            if (field != value) {
                field = value
                if (value != VIEW_ATTACHED) {
                    cancelAll(cancelationTokensWhileAttached)
                }
                if (value == DESTROYED) {
                    cancelAll(cancelationTokensWhileAlive)
                }
            }
        }

    /**
     * A task submitted while no view is attached, or after destruction, is silently dropped.
     */
    fun executeWhileViewAttached(task: Task) {
        if (state == VIEW_ATTACHED) {
            executeInternal(task, cancelationTokensWhileAttached)
        }
    }

    fun executeWhileAlive(task: Task) {
        if (state != DESTROYED) {
            executeInternal(task, cancelationTokensWhileAlive)
        }
    }

    fun cancel(key: Any) {
        remove(key, cancelationTokensWhileAlive)?.cancel()
        remove(key, cancelationTokensWhileAttached)?.cancel()
    }

    private fun executeInternal(task: Task, tokensMap: HashMap<Any, TaskCancellationToken>) {
        val key = task.key
        synchronized(tokensMap) {
            val execute = when (task.onConflict) {
                KEEP_LAST -> {
                    // This cancels the key in both maps, not only in tokensMap.
                    cancel(key)
                    true
                }
                // KEEP_FIRST checks only this map, so a same-key task in the other map does not
                // block it.
                KEEP_FIRST -> !tokensMap.containsKey(key)
            }
            if (execute) {
                var token: TaskCancellationToken? = null
                var finished = false

                token = task.execute {
                    finished = true
                    // Passing token makes remove skip an entry that a newer same-key task has put
                    // since. The token is still null if the task finishes inside execute.
                    remove(key, tokensMap, token)
                }

                // the task may already have finished synchronously inside execute
                if (!finished) {
                    tokensMap.put(key, token)
                }
            }
        }
    }

    private fun cancelAll(tokensMap: HashMap<Any, TaskCancellationToken>) {
        // The tokens are copied and the map is cleared under the lock, and the tokens are then
        // cancelled outside it.
        ArrayList<TaskCancellationToken>().apply {
            synchronized(tokensMap) {
                addAll(tokensMap.values)
                tokensMap.clear()
            }
        }.forEach { token ->
            token.cancel()
        }
    }

    /**
     * Returns the entry found for key, even when it was not removed because it differed from
     * ifMatchesToken.
     */
    private fun remove(key: Any, tokensMap: HashMap<Any, TaskCancellationToken>, ifMatchesToken: TaskCancellationToken? = null): TaskCancellationToken? {
        synchronized(tokensMap) {
            val existed = tokensMap[key]
            if (existed != null && (ifMatchesToken == null || existed == ifMatchesToken)) {
                tokensMap.remove(key)
            }
            return existed
        }
    }
}
