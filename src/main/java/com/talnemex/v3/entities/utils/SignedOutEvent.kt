package com.talnemex.v3.entities.utils

import rx.Observable
import rx.subjects.PublishSubject

/** Fired once each time the user signs out. */
object SignedOutEvent {
    private val subject = PublishSubject.create<Unit>()

    fun sendEvent() = subject.onNext(Unit)

    fun observe(): Observable<Unit> = subject
}
