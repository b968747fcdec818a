package com.talnemex.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * Context for {@link BaseViewModel}
 */
@Deprecated
public interface ViewModelContextDeprecated {

    /**
     * @return Current view context
     */
    @NonNull
    Context getViewContext();

    /**
     * @return Current activity
     */
    @NonNull
    FragmentActivity getActivity();

    /**
     * Use it in viewmodel to track its lifecycle and implement other interfaces
     * @param dependency object that will receive notifications about context changes
     */
    void registerDependency(Object dependency);
}
