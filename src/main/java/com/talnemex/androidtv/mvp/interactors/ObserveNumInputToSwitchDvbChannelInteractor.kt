/*
 * Turns digit key presses into a channel number. onNumInput pushes digits into a subject, and
 * interact keeps a running number, emitting it while it is typed, then as finished after a pause,
 * then a null reset.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ObserveNumInputToSwitchDvbChannelInteractor : ObservableInteractor<ObserveNumInputToSwitchDvbChannelInteractor.Result, NoParams> {
    private val numInputSubject = PublishSubject.create<Int>()
    // Digits and timers run on the main thread, so position is only touched there.
    private val inputScheduler = AndroidSchedulers.mainThread()

    override fun interact(params: NoParams): Observable<Result> {
        // Captured by the switchMap lambda, so each interact call keeps its own number.
        var position: Int = 0
        return numInputSubject
                .observeOn(inputScheduler)
                .switchMap {
                    // Keeps the last three typed digits; input is finished after 3 seconds without a new digit.
                    position = (position * 10 + it) % 1000
                    // Emits Result(n, false) at once, Result(n, true) after 3 s while clearing the
                    // number, and then Result(null, false) after 4 s. A new digit cancels this
                    // sequence through switchMap.
                    Observable.just(Result(null, false))
                            .delay(1, TimeUnit.SECONDS, inputScheduler)
                            .startWith(Result(position, true))
                            .delay(3, TimeUnit.SECONDS, inputScheduler)
                            .doOnNext { position = 0 }
                            .startWith(Result(position, false))
                }
                .subscribeOn(Schedulers.io())
    }

    fun onNumInput(num: Int) = numInputSubject.onNext(num)

    data class Result(val position: Int?, val inputFinished: Boolean)
}
