package com.talnemex.v3.interactors.utils

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import java.util.concurrent.TimeUnit

/** Ticks at once and then every second, counting the ticks. */
class TimerInteractor : ObservableInteractor<Long, NoParams> {
    override fun interact(params: NoParams): Observable<Long> = Observable.interval(0, 1, TimeUnit.SECONDS)
}
