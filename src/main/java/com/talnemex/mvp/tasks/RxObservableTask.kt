/*
 * Runs an RxJava Observable as a task, forwarding every item to onNext on the Android main thread,
 * and returns a token that wraps the subscription.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.tasks.ConflictResolvingStrategy.KEEP_LAST
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1

class RxObservableTask<T>(override val key: Any,
                          private val rx: Observable<T>,
                          private val onNext: (T) -> Unit,
                          private val onError: (Throwable) -> Unit) : Task {
    override val onConflict = KEEP_LAST

    override fun execute(onFinished: () -> Unit): TaskCancellationToken {
        val subscription = rx.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<T> { onNext(it) }, Action1 { e ->
                    onFinished()
                    TasksSettings.globalErrorHandler(e)
                    onError(e)
                }, Action0 {
                    onFinished()
                })
        return RxCancellationToken(subscription)
    }
}
