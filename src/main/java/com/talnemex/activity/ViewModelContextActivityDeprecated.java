/*
 * Base activity that hands its lifecycle events and saved state to a delegate that manages view
 * models, and offers itself as both the FragmentActivity and the view Context to code that depends
 * on it. Dependencies given to registerDependency go straight to the delegate. The delegate's
 * state is written under one bundle key in onSaveInstanceState and read back in onPostCreate, but
 * only when the activity is being recreated.
 */
package com.talnemex.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talnemex.viewmodel.ViewModelContextDelegateDeprecated;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class ViewModelContextActivityDeprecated extends BaseToolbarActivity implements ViewModelContextDeprecated {
    private final ViewModelContextDelegateDeprecated mDelegate = new ViewModelContextDelegateDeprecated();
    /**
     * Cleared after super.onResume and set before super.onPause, so isActivityPaused already
     * reports true while the pause callbacks of the superclass run.
     */
    private boolean mIsPaused;

    @Override
    public void registerDependency(Object dependency) {
        mDelegate.registerDependency(dependency);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getBundle returns null when the key is absent, and that null is passed on to
            // restoreState unchanged.
            final Bundle bundle = savedInstanceState.getBundle("PageView.KEY_VIEW_MODELS_STATE");

            mDelegate.restoreState(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsPaused = false;
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        super.onPause();

        mDelegate.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final Bundle bundle = mDelegate.saveState();
        outState.putBundle("PageView.KEY_VIEW_MODELS_STATE", bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDelegate.onDestroy();
    }

    public boolean isActivityPaused() {
        return mIsPaused;
    }

    @Override
    @NonNull
    public FragmentActivity getActivity() {
        return this;
    }

    @NonNull
    @Override
    public Context getViewContext() {
        return this;
    }
}
