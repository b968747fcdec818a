/*
 * Publishes a countdown as two observables: the seconds left and whether the timer is stopped,
 * both set from presenter calls.
 */
package com.talnemex.v3.view;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.talnemex.v3.contract.CountdownTimer;

public class CountdownTimerView extends ObservableView<CountdownTimer.Presenter> implements CountdownTimer.View {

    private final ObservableInt mTimeLeft = new ObservableInt();
    /**
     * Starts stopped with zero seconds, matching the state showStopped produces.
     */
    private final ObservableBoolean mIsStopped = new ObservableBoolean(true);

    public CountdownTimerView(ViewContext viewContext) {
        super(viewContext);
    }

    public ObservableInt getTimeLeft() {
        return mTimeLeft;
    }

    public ObservableBoolean isStopped() {
        return mIsStopped;
    }

    @Override
    public void showSecondsLeft(int seconds) {
        mTimeLeft.set(seconds);
        // Any update with seconds counts as running, including zero; only showStopped marks it
        // stopped.
        mIsStopped.set(false);
    }

    @Override
    public void showStopped() {
        // Resets the count to zero as well, so a binding on the time does not keep the last second
        // shown.
        mTimeLeft.set(0);
        mIsStopped.set(true);
    }
}
