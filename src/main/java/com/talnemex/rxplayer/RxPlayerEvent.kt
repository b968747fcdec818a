/*
 * Wraps an RxJava behavior or publish subject as a player event: send pushes a value to
 * subscribers, and observe hands out the subject behind asObservable, so callers can only read it.
 */
package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.PlayerEvent
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subjects.Subject

class RxPlayerEvent<T> private constructor(
    private val subject: Subject<T, T>
) : PlayerEvent<T> {
    companion object {
        fun <T> behaviorSubject(initial: T) = RxPlayerEvent(BehaviorSubject.create<T>(initial) as Subject<T, T>)
        fun <T> publishSubject() = RxPlayerEvent(PublishSubject.create<T>() as Subject<T, T>)
    }

    override fun send(data: T) {
        subject.onNext(data)
    }

    fun observe(): Observable<T> = subject.asObservable()
}
