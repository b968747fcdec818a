package com.talnemex.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks registered view models for lifecycle callbacks and instance state saving
 */

public class ViewModelContextDelegateDeprecated {

    /**
     * The registration index is appended to this key: the first savable is stored under
     * "PageView.KEY_VIEW_MODEL_STATE0". Bundles are matched to view models by position only.
     */
    private static final String KEY_VIEW_MODEL_STATE = "PageView.KEY_VIEW_MODEL_STATE";

    public static final String KEY_VIEW_MODELS_STATE = "PageView.KEY_VIEW_MODELS_STATE";

    private final List<ContextDependentViewModel.LifecycleDependent> mLifecycleDependencies = new ArrayList<>();
    private final List<ContextDependentViewModel.StateSavable> mStateSavable = new ArrayList<>();

    @UiThread
    public ViewModelContextDelegateDeprecated() {}

    /**
     * Register dependency to track view lifecycle and save/load state
     * @param object Any object; it is registered only if it implements interfaces in {@link ContextDependentViewModel}
     */
    public void registerDependency(Object object) {
        // An object implementing both interfaces is added to both lists. Registering the same
        // object twice makes it appear twice and shifts every later state index.
        if (object instanceof ContextDependentViewModel.StateSavable) {
            registerStateSavable((ContextDependentViewModel.StateSavable) object);
        }
        if (object instanceof ContextDependentViewModel.LifecycleDependent) {
            registerLifecycleDependent((ContextDependentViewModel.LifecycleDependent) object);
        }
    }

    private void registerLifecycleDependent(ContextDependentViewModel.LifecycleDependent dependency) {
        mLifecycleDependencies.add(dependency);
    }

    private void registerStateSavable(ContextDependentViewModel.StateSavable savable) {
        mStateSavable.add(savable);
    }

    /**
     * Restore state for all StateSavable view models
     * @param savedState saved instance state
     */
    public void restoreState(Bundle savedState) {
        // Relies on registration order matching the order used when saveState ran. A view model
        // whose index has no bundle is left unchanged, not reset.
        if (savedState != null) {
            int i = 0;
            for (ContextDependentViewModel.StateSavable savable : mStateSavable) {
                Bundle viewModelState = savedState.getBundle(KEY_VIEW_MODEL_STATE + i);
                if (viewModelState != null) {
                    savable.restoreInstanceState(viewModelState);
                }
                i++;
            }
        }
    }

    /**
     * Resume all LifecycleDependent view models
     */
    public void onResume() {
        for (ContextDependentViewModel.LifecycleDependent dependency : mLifecycleDependencies) {
            dependency.onResume();
        }
    }

    /**
     * Pause all LifecycleDependent view models
     */
    public void onPause() {
        for (ContextDependentViewModel.LifecycleDependent dependency : mLifecycleDependencies) {
            dependency.onPause();
        }
    }

    /**
     * Save state for StateSavable view models
     * @return saved state
     */
    @NonNull
    public Bundle saveState() {
        Bundle state = new Bundle();
        int i = 0;
        for (ContextDependentViewModel.StateSavable savable : mStateSavable) {
            Bundle viewModelState = new Bundle();
            savable.saveInstanceState(viewModelState);
            state.putBundle(KEY_VIEW_MODEL_STATE + i, viewModelState);
            i++;
        }
        return state;
    }

    /**
     * After clearing, lifecycle and state calls reach nobody until dependencies are registered
     * again.
     */
    public void onDestroy() {
        mLifecycleDependencies.clear();
        mStateSavable.clear();
    }
}
