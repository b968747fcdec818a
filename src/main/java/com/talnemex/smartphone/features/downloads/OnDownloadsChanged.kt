package com.talnemex.smartphone.features.downloads

import rx.Observable
import rx.subjects.PublishSubject

/** Fires whenever a download is added, changes its state or progress, or is deleted. */
object OnDownloadsChanged {
    private val changes = PublishSubject.create<Unit>()

    fun observeChanges(): Observable<Unit> = changes

    internal fun notifyChanged() = changes.onNext(Unit)
}
