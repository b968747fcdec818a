/*
 * Runs an RxJava Completable as a task and delivers its result on the Android main thread. The
 * returned token wraps the subscription so the executor can cancel it.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.tasks.ConflictResolvingStrategy.KEEP_LAST
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

class RxCompletableTask(override val key: Any,
                        private val rx: Completable,
                        private val onSuccess: () -> Unit,
                        private val onError: (Throwable) -> Unit) : Task {

    /**
     * With KEEP_LAST, starting another task under the same key cancels this one.
     */
    override val onConflict = KEEP_LAST

    override fun execute(onFinished: () -> Unit): TaskCancellationToken {
        val subscription = rx
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Calling onFinished first lets the executor drop this task's token before
                    // onSuccess runs.
                    onFinished()
                    onSuccess()
                }, { e ->
                    onFinished()
                    TasksSettings.globalErrorHandler(e)
                    onError(e)
                })
        return RxCancellationToken(subscription)
    }
}
