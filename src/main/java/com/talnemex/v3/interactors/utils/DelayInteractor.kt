/*
 * The delay starts at subscription, so each subscriber waits afresh, and Single.delay without a
 * scheduler emits on RxJava's computation scheduler.
 */
package com.talnemex.v3.interactors.utils

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single
import java.util.concurrent.TimeUnit

/** Succeeds once the given time has passed. */
class DelayInteractor(private val delay: Long, private val unit: TimeUnit) : SingleInteractor<Unit, NoParams> {
    override fun interact(params: NoParams): Single<Unit> = Single.just(Unit).delay(delay, unit)
}
