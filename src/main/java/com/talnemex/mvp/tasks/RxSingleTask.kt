/*
 * Runs an RxJava Single as a task on the Android main thread, where its one result or error goes
 * first to onFinished and then to the caller's callback.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.tasks.ConflictResolvingStrategy.KEEP_LAST
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class RxSingleTask<T> (override val key: Any,
                       private val rx: Single<T>,
                       private val onSuccess: (T) -> Unit,
                       private val onError: (Throwable) -> Unit) : Task {

    override val onConflict = KEEP_LAST

    override fun execute(onFinished: () -> Unit): TaskCancellationToken {
        val subscription = rx.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { result ->
                    onFinished()
                    onSuccess(result)
                }, Action1 { e ->
                    onFinished()
                    // Each error reaches TasksSettings.globalErrorHandler before this task's own
                    // onError.
                    TasksSettings.globalErrorHandler(e)
                    onError(e)
                })
        return RxCancellationToken(subscription)
    }
}
