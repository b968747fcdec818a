package com.talnemex.smartphone.features.downloads

import rx.Observable
import rx.subjects.PublishSubject

/** The message of each download that failed, as it fails. */
object OnDownloadError {
    private val errors = PublishSubject.create<String>()

    fun observeErrors(): Observable<String> = errors

    internal fun notifyError(message: String) = errors.onNext(message)
}
