/*
 * Countdown display of seconds left or a stopped state, used by the resend timers.
 */
package com.talnemex.v3.contract

object CountdownTimer {
    interface View {
        fun showSecondsLeft(secondsLeft: Int)
        fun showStopped()
    }

    interface Presenter
}
