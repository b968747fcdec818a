/*
 * Turns the presenter's show and hide calls into one observable visibility flag for a bound
 * progress indicator, which starts hidden.
 */
package com.talnemex.v3.view;

import androidx.databinding.ObservableBoolean;

import com.talnemex.v3.contract.LoadingIndicator;

public class LoadingIndicatorView extends ObservableView<LoadingIndicator.Presenter> implements LoadingIndicator.View {

    private final ObservableBoolean mVisible = new ObservableBoolean();

    public LoadingIndicatorView(ViewContext context) {
        super(context);
    }

    public ObservableBoolean isVisible() {
        return mVisible;
    }

    @Override
    public void show() {
        mVisible.set(true);
    }

    @Override
    public void hide() {
        mVisible.set(false);
    }
}
