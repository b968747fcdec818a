/*
 * Combines a bindable view model with a click listener: onClick runs the subclass's doAction only
 * while the observable enabled flag is true.
 */
package com.talnemex.viewmodel;

import android.view.View;

import androidx.databinding.ObservableBoolean;

public abstract class Command extends BaseViewModel implements View.OnClickListener {

    private final ObservableBoolean mEnabled = new ObservableBoolean();

    /**
     * The no-argument form starts disabled, so clicks are ignored until enable or setEnabled(true)
     * is called.
     */
    public Command() {
        this(false);
    }

    public Command(boolean enabled) {
        setEnabled(enabled);
    }

    public ObservableBoolean isEnabled() {
        return mEnabled;
    }

    protected abstract void doAction();

    @Override
    public void onClick(View view) {
        if (mEnabled.get()) {
            doAction();
        }
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        mEnabled.set(enabled);
    }
}
