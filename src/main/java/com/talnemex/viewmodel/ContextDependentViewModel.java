package com.talnemex.viewmodel;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.talnemex.pagemanager.PageManager;

/**
 * Base class for viewmodels that depends on context. Implement {@link com.talnemex.viewmodel.ContextDependentViewModel.LifecycleDependent}
 * for lifecycle events and  {@link StateSavable} for saving instance state
 */
@Deprecated
public abstract class ContextDependentViewModel extends BaseViewModel {

    @NonNull
    private final ViewModelContextDeprecated mContext;

    /**
     * Registers itself with the context before the subclass constructor body runs. The interfaces
     * the subclass implements decide whether it receives lifecycle callbacks, state saving, or
     * neither.
     */
    protected ContextDependentViewModel(@NonNull ViewModelContextDeprecated context) {
        mContext = context;
        mContext.registerDependency(this);
    }

    /**
     * @return Context for this viewmodel
     */
    @NonNull
    public ViewModelContextDeprecated getContext() {
        return mContext;
    }

    /**
     * Resolves strings through the view context instead of the application instance used by the
     * base class.
     */
    @Override
    protected String getString(@StringRes int id) {
        return mContext.getViewContext().getString(id);
    }

    protected void showPage(String pageId) {
        final FragmentActivity activity = getContext().getActivity();

        PageManager.getInstance().showPage(activity, pageId);
    }

    protected void showPage(String pageId, Bundle args) {
        final FragmentActivity activity = getContext().getActivity();

        PageManager.getInstance().showPage(activity, pageId, args);
    }

    /**
     * Runs {@link android.app.Activity#runOnUiThread(Runnable)} if activity is alive ({@link android.app.Activity#isFinishing()} is false)
     * @param runnable Runnable to run in UI thread
     */
    protected void runOnUiThreadIfActivityAlive(Runnable runnable) {
        // getActivity is declared non-null, so the finishing check is the only guard. A runnable
        // posted while the activity is finishing is dropped and never runs.
        final Activity activity = getContext().getActivity();

        if (!activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Interface that should be implemented by class that need to save/restore it state in {@link Activity#onSaveInstanceState(Bundle)}
     * Use {@link ViewModelContextDelegateDeprecated#registerDependency(Object)} for register
     */
    public interface StateSavable {
        /**
         * Each call gets its own bundle, so keys only need to be unique within one view model.
         */
        void saveInstanceState(@NonNull Bundle state);
        void restoreInstanceState(@NonNull Bundle state);
    }

    /**
     * Interface that should be implemented by class that need to have explicit callbacks about
     * lifecycle (such as {@link Activity#onResume()}, {@link Activity#onPause()})
     * Use {@link ViewModelContextDelegateDeprecated#registerDependency(Object)} for register
     */
    public interface LifecycleDependent {
        void onResume();
        void onPause();
    }
}
