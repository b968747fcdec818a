/*
 * Exposes a command's enabled state as an observable for data binding and forwards clicks to the
 * presenter, either from a binding expression through onClick() or as a View.OnClickListener.
 */
package com.talnemex.v3.view;

import android.view.View;

import androidx.databinding.ObservableBoolean;

import com.talnemex.v3.contract.Command;

public class CommandView extends ObservableView<Command.Presenter> implements Command.View, View.OnClickListener {
    /**
     * Public and also returned by isEnabled, so bindings reach the same instance either way; it
     * starts false.
     */
    public final ObservableBoolean mEnabled = new ObservableBoolean();

    public CommandView(ViewContext context) {
        super(context);
    }

    public void onClick() {
        // Clicks before a presenter is attached are dropped.
        if (getPresenter() != null) {
            getPresenter().onClick();
        }
    }

    public ObservableBoolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void enable() {
        mEnabled.set(true);
    }

    @Override
    public void disable() {
        mEnabled.set(false);
    }


    @Override
    public void onClick(View v) {
        onClick();
    }
}
