package com.talnemex.v3.entities.stream

import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

/**
 * The live preview stream of one channel at a time, as (channel id, stream url); null while no
 * preview plays. Loading a channel's stream makes it the previewed one.
 */
class PreviewStreamLoader {
    val streamSubject: BehaviorSubject<Pair<String, String>?> = BehaviorSubject.create(null as Pair<String, String>?)

    fun observe(): Observable<Pair<String, String>?> = streamSubject.distinctUntilChanged()

    fun loadByChannelId(id: String): Single<Pair<String, String>> = StreamLoader()
        .loadByChannelIdWithCache(id)
        .map { id to it.url }
        .doOnSuccess { streamSubject.onNext(it) }
}
