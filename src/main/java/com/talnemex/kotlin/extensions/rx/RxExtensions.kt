/*
 * Bridges RxJava 1 sources into Kotlin coroutines and adds small operator helpers. Observables
 * become channel-backed flows, while Singles and Completables become suspending calls that resume
 * with the result or throw the error. The subscribeBy helpers default to logging errors, errorWhen
 * turns a matching value into an error, and the retry helpers resubscribe after a fixed delay
 * until a count or condition stops them.
 */
package com.talnemex.kotlin.extensions.rx

import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription

@ExperimentalCoroutinesApi
fun <T> Observable<T>.toFlow(): Flow<T> = channelFlow {
    // Each item is passed on with offer, an error closes the channel with that cause, and
    // completion closes it normally.
    val subscription = subscribe({ offer(it) }, { close(it) }, { close() })
    // The source's completion or error closes the flow; awaitClose keeps the producer open until
    // then or until the collector stops, then drops the Rx subscription.
    awaitClose { if (!subscription.isUnsubscribed) subscription.unsubscribe() }
}

/**
 * Suspends until the Single emits once: success resumes with the value, and an error is rethrown
 * at the call site.
 */
suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val subscription = subscribeBy(
        onError = { continuation.resumeWithException(it) },
        onSuccess = { continuation.resume(it) }
    )
    // Cancelling the coroutine unsubscribes, so the Rx work stops along with the coroutine.
    continuation.invokeOnCancellation {
        if (!subscription.isUnsubscribed) subscription.unsubscribe()
    }
}

suspend fun Completable.await(): Unit = suspendCancellableCoroutine { continuation ->
    val subscription = subscribeBy(
        onError = { continuation.resumeWithException(it) },
        onComplete = { continuation.resume(Unit) }
    )
    continuation.invokeOnCancellation {
        if (!subscription.isUnsubscribed) subscription.unsubscribe()
    }
}

/**
 * The default onError passes this Single and the error to LogTv.e, so callers that supply only
 * onSuccess still have an error handler.
 */
fun <T> Single<T>.subscribeBy(
    onError: (throwable: Throwable) -> Unit = { LogTv.e(this, it) },
    onSuccess: (T) -> Unit
): Subscription = subscribe({ onSuccess(it) }, { onError(it) })

fun <T> Observable<T>.errorWhen(condition: (T) -> Boolean): Observable<T> =
    map { data ->
        if (condition(data)) {
            // An exception thrown inside map reaches subscribers as onError, so a matching value
            // can drive the retry helpers below.
            throw RuntimeException()
        }
        data
    }

fun <T> Single<T>.errorWhen(condition: (T) -> Boolean): Single<T> = map { data ->
    if (condition(data)) {
        throw RuntimeException()
    }
    data
}

fun <T> Observable<T>.subscribeBy(
    onError: (throwable: Throwable) -> Unit = { LogTv.e(this, it) },
    onNext: (T) -> Unit
): Subscription = subscribe({ onNext(it) }, { onError(it) })

fun Completable.subscribeBy(
    onError: (throwable: Throwable) -> Unit = { LogTv.e(this, it) },
    onComplete: () -> Unit
): Subscription = subscribe({ onComplete() }, { onError(it) })

fun Completable.keepAliveWhenUnsubscribed(): Completable = toObservable<Any?>().share().let { task ->
    task.toCompletable().doOnSubscribe {
        // Keeps the shared task running even after the subscriber goes away; errors are swallowed
        task.onErrorReturn { null }.subscribe()
    }
}

fun <T> Single<T>.retryDelayedWhenCondition(
    maxRetries: Int,
    retryDelayMillis: Int,
    retryCondition: (error: Throwable) -> Boolean
): Single<T> = retryWhen { observable ->
    var retryCount = 0
    // retryCount lives in the handler's closure and counts matching errors. With maxRetries 3, the
    // first two matching errors wait retryDelayMillis and resubscribe, and the third is passed on.
    // A non-matching error ends the Single at once.
    observable.flatMap { error ->
        when {
            retryCondition(error) -> {
                retryCount++
                if (retryCount < maxRetries) {
                    Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
                } else {
                    Observable.error(error)
                }
            }

            else -> Observable.error(error)
        }
    }
}

fun <T> Observable<T>.retryDelayedOrWhenCondition(
    maxRetries: Int,
    retryDelayMillis: Int,
    retryCondition: () -> Boolean
): Observable<T> = retryWhen { observable ->
    var retryCount = 0
    observable.flatMap { error ->
        when {
            // The counter rises before the check. With maxRetries 2, the first error waits and
            // retries. From the second error on, the error is passed on unless retryCondition()
            // returns true, which keeps retrying.
            ++retryCount >= maxRetries && !retryCondition() -> Observable.error(error)
            else -> Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
        }
    }
}

/**
 * An empty list returns a Single of an empty list without calling zip.
 */
fun <T> List<Single<T>>.zipSingles(): Single<List<T>> = if (isEmpty()) {
    Single.just(emptyList())
} else {
    // zip hands over the results as untyped values in input order, and each one is cast back to T.
    Single.zip(this) { list -> list.map { it as T } }
}
