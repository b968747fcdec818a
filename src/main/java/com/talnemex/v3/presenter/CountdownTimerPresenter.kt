package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CountdownTimer
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * Counts down to an end time set by [setOffsetFromNow]. The view shows the seconds left while it
 * is attached; the listener hears when the countdown starts and when it reaches zero.
 */
class CountdownTimerPresenter(private val listener: OnTimerListener) :
    MvpPresenter<CountdownTimer.View>(), CountdownTimer.Presenter {
    interface OnTimerListener {
        fun onTimerStopped()
        fun onTimerStarted()
    }

    private var endTime = 0L
    private val tickKey = Any()

    val isStopped: Boolean
        get() = secondsLeft() <= 0

    fun setOffsetFromNow(offsetMs: Int) {
        endTime = System.currentTimeMillis() + offsetMs
    }

    fun start() {
        listener.onTimerStarted()
        tick()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        if (isStopped) view?.showStopped() else tick()
    }

    private fun secondsLeft() = TimeUnit.MILLISECONDS.toSeconds(endTime - System.currentTimeMillis() + 999).toInt()

    private fun tick() {
        runWhileViewAttached(Observable.interval(0, 1, TimeUnit.SECONDS)
            .map { secondsLeft() }
            .takeUntil { it <= 0 }
            .toTask(onNext = { left ->
                if (left > 0) {
                    view?.showSecondsLeft(left)
                } else {
                    view?.showStopped()
                    listener.onTimerStopped()
                }
            }, key = tickKey))
    }
}
