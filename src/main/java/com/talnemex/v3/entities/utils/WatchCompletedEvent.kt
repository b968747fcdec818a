package com.talnemex.v3.entities.utils

import rx.Observable
import rx.subjects.PublishSubject

/** Fired each time playback of a content reaches its end. */
object WatchCompletedEvent {
    private val subject = PublishSubject.create<Unit>()

    fun sendEvent() = subject.onNext(Unit)

    fun observe(): Observable<Unit> = subject
}
