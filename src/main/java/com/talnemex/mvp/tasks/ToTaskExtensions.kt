/*
 * Turns interactors and raw RxJava sources into tasks for the executor. The interactor overloads
 * call interact at once and use the interactor itself as the key, so two tasks from one interactor
 * conflict and the later one cancels the earlier. The raw-source overloads default to a fresh
 * Any() key, so their tasks never conflict unless a key is passed.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Completable
import rx.Observable
import rx.Single

fun <Result, Params> ObservableInteractor<Result, Params>.toTask(
    params: Params,
    onError: (Throwable) -> Unit = {},
    onNext: (Result) -> Unit = {}
): Task {
    // The Rx source is built here, but nothing subscribes to it until the executor calls execute.
    return RxObservableTask(this, interact(params), onNext, onError)
}

/**
 * The NoParams overloads pass a new NoParams instance to interact.
 */
fun <Result> ObservableInteractor<Result, NoParams>.toTask(
    onError: (Throwable) -> Unit = {},
    onNext: (Result) -> Unit = {}
): Task {
    return RxObservableTask(this, interact(NoParams()), onNext, onError)
}

fun <Result, Params> SingleInteractor<Result, Params>.toTask(
    params: Params,
    onError: (Throwable) -> Unit = {},
    onSuccess: (Result) -> Unit = {}
): Task {
    return RxSingleTask(this, interact(params), onSuccess, onError)
}

fun <Result> SingleInteractor<Result, NoParams>.toTask(
    onError: (Throwable) -> Unit = {},
    onSuccess: (Result) -> Unit = {}
): Task {
    return RxSingleTask(this, interact(NoParams()), onSuccess, onError)
}

fun <Params> CompletableInteractor<Params>.toTask(
    params: Params,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
): Task {
    return RxCompletableTask(this, interact(params), onComplete, onError)
}

fun CompletableInteractor<NoParams>.toTask(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
): Task {
    return RxCompletableTask(this, interact(NoParams()), onComplete, onError)
}

/**
 * Passing the same key to several tasks makes each new task cancel the running one.
 */
fun Completable.toTask(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    key: Any = Any()
): Task {
    return RxCompletableTask(key, this, onComplete, onError)
}

fun <T> Single<T>.toTask(
    onError: (Throwable) -> Unit = {},
    onSuccess: (T) -> Unit = {},
    key: Any = Any()
): Task {
    return RxSingleTask(key, this, onSuccess, onError)
}

fun <T> Observable<T>.toTask(
    onError: (Throwable) -> Unit = {},
    onNext: (T) -> Unit = {},
    key: Any = Any()
): Task {
    return RxObservableTask(key, this, onNext, onError)
}
