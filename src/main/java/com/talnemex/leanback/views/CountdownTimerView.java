/*
 * Turns one guided action into a countdown button. While time remains it shows a formatted seconds
 * text and is disabled and unfocusable. When stopped, it shows the enabled text and becomes
 * selectable again. Each change edits the action and then asks the host to refresh it.
 */
package com.talnemex.leanback.views;

import androidx.annotation.StringRes;
import androidx.leanback.widget.GuidedAction;

import com.talnemex.leanback.utils.guided.GuidedStepsHost;
import com.talnemex.mvp.MvpView;
import com.talnemex.v3.contract.CountdownTimer;

public class CountdownTimerView extends MvpView<CountdownTimer.Presenter> implements CountdownTimer.View {
    private final GuidedStepsHost mHost;
    private final GuidedAction mAction;
    @StringRes
    private final int mTimerTextTemplateRes;
    @StringRes
    private final int mEnabledTextRes;

    public CountdownTimerView(GuidedStepsHost host, GuidedAction action, @StringRes int timerTextTemplateRes, @StringRes int enabledTextRes) {
        mHost = host;
        mAction = action;
        mTimerTextTemplateRes = timerTextTemplateRes;
        mEnabledTextRes = enabledTextRes;
    }

    @Override
    public void showSecondsLeft(int secondsLeft) {
        // secondsLeft is the single format argument, so a template with one integer placeholder
        // given 5 renders with 5 in that place.
        final String secondsLeftText = mHost.getContext().getString(mTimerTextTemplateRes, secondsLeft);
        mAction.setTitle(secondsLeftText);
        // Making it unfocusable and disabled stops selection of the action during the countdown.
        mAction.setFocusable(false);
        mAction.setEnabled(false);
        // Edits to the action object appear on screen only after the host is notified.
        mHost.notifyActionChanged(mAction);
    }

    @Override
    public void showStopped() {
        final String enabledText = mHost.getContext().getString(mEnabledTextRes);
        mAction.setTitle(enabledText);
        mAction.setFocusable(true);
        mAction.setEnabled(true);
        mHost.notifyActionChanged(mAction);
    }
}
