/*
 * Drives the host activity's requested screen orientation from three inputs: the player's state,
 * the maximized flag of the player controls and the system auto-rotate setting. The constructor
 * subscribes to state and control changes, and both paths end in resetOrientation. That method
 * restores the orientation captured on first resume, unless a force lock or a temporary lock held
 * by OrientationUnlockHelper is active. lockPortrait and lockLandscape start a temporary lock
 * through the helper; its unlock callback schedules a delayed reset when auto-rotate is on.
 * forceLockLandscape sets a flag that blocks every reset until disableForceLock clears it, and no
 * reset changes anything before onResume has captured the default.
 */
package com.talnemex.viewmodel.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentActivity;

import com.talnemex.smartphone.BR;
import com.talnemex.utils.OrientationUnlockHelper;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class OrientationController extends ContextDependentViewModel implements ContextDependentViewModel.LifecycleDependent {
    /**
     * Delay in milliseconds before restoring orientation, used both after the player goes idle and
     * after the helper reports an unlock.
     */
    private final static int ORIENTATION_RESTORE_DELAY = 1000;

    private OrientationUnlockHelper mOrientationUnlockHelper;

    @NonNull
    private final PlayerController mPlayerController;

    /**
     * -1 means not captured yet; resetOrientation does nothing while it stays -1.
     */
    private int mDefaultOrientation = -1;
    private boolean mForceRotationEnabled = true;
    /**
     * When true, resetOrientation returns at once, so no automatic change overrides a landscape
     * lock.
     */
    private boolean mForceLock;

    /**
     * Schedules the restore only when system auto-rotate is on; with it off, the orientation set
     * by the lock stays after unlocking.
     */
    private final OrientationUnlockHelper.OrientationUnlockCallback mOrientationUnlockCallback = new OrientationUnlockHelper.OrientationUnlockCallback() {
        @Override
        public void unlock() {
            if (isAutorotateEnabled()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetOrientation();
                    }
                }, ORIENTATION_RESTORE_DELAY);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread creating this object, so delayed
     * restores run on that thread.
     */
    private final Handler mHandler = new Handler();

    public OrientationController(@NonNull ViewModelContextDeprecated context, PlayerController playerController) {
        super(context);
        mPlayerController = playerController;

        // Every state property change goes through onPlayerStateChanged, which delays the reset
        // when the player is idle.
        mPlayerController.getState().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback(){

            @Override
            public void onPropertyChanged(Observable observable, int i) {
                onPlayerStateChanged();
            }
        });

        mPlayerController.getControls().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback(){

            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Only the maximized property triggers a reset; other control changes are ignored.
                if(i == BR.maximized) {
                    resetOrientation();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Captured once, on the first resume that has an activity, so later resumes never record
        // an orientation this class set itself as the default.
        if(mDefaultOrientation == -1) {
            Activity activity = getContext().getActivity();
            if(activity != null) {
                mDefaultOrientation = activity.getRequestedOrientation();
            }
        }
        resetOrientation();
    }

    @Override
    public void onPause() {
        // Stops the temporary lock helper, if one was ever created, while the screen is paused.
        disableTemporaryLock();
    }

    public void setForceRotationEnabled(boolean enabled) {
        mForceRotationEnabled = enabled;
    }

    /**
     * Sets the force lock flag
     */
    public void setForceLockEnabled(boolean isPlayerScreen) {
        // The argument becomes the force lock flag directly; true blocks automatic resets just as
        // forceLockLandscape does, but without requesting landscape.
        mForceLock = isPlayerScreen;
    }

    public boolean isForceRotationEnabled() {
        return mForceRotationEnabled;
    }

    /**
     * Disables orientation change (sets portrait orientation)
     */
    public void lockPortrait() {
        final Activity activity = getContext().getActivity();
        if (activity != null) {
            getOrientationHelper().lockPortrait();
            // With auto-rotate on, the sensor chooses between the two portrait directions; with it
            // off, the user orientation is requested instead.
            if (isAutorotateEnabled()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    /**
     * Disables orientation change
     */
    public void lockLandscape() {
        final Activity activity = getContext().getActivity();
        if (activity != null) {
            getOrientationHelper().lockLandscape();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Disables orientation change and locks it to landscape
     */
    public void forceLockLandscape() {
        disableTemporaryLock();
        Activity activity = getContext().getActivity();
        if (activity != null) {
            // The flag is set only when an activity exists; without one, nothing changes.
            mForceLock = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Enables orientation change
     */
    public void disableForceLock() {
        // Acts only when a force lock was set, so repeated calls do not cause extra resets.
        if (mForceLock) {
            mForceLock = false;
            if (mOrientationUnlockHelper != null) {
                mOrientationUnlockHelper.disable();
            }
            resetOrientation();
        }
    }

    private void disableTemporaryLock() {
        if (mOrientationUnlockHelper != null) {
            mOrientationUnlockHelper.disable();
        }
    }

    private void onPlayerStateChanged() {
        // Idle: restore after the delay. Any other state: restore immediately.
        if (mPlayerController.getState().isIdle()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetOrientation();
                }
            }, ORIENTATION_RESTORE_DELAY);
        } else {
            resetOrientation();
        }
    }

    private void resetOrientation() {
        Activity activity = getContext().getActivity();
        // Missing activity, a force lock or an active temporary lock each stop the reset before
        // the default is considered.
        if (activity == null || mPlayerController == null || mForceLock)
            return;
        if (mOrientationUnlockHelper != null && mOrientationUnlockHelper.isLocked())
            return;
        if (mDefaultOrientation != -1) {
            // While playing maximized, rotation is freed to the user orientation only if
            // auto-rotate is on, and otherwise left as is; when idle or not maximized, the
            // captured default is restored.
            if (!mPlayerController.getState().isIdle() && mPlayerController.getControls()
                    .isMaximized()) {
                if (isAutorotateEnabled()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            } else {
                activity.setRequestedOrientation(mDefaultOrientation);
            }
        }
    }

    private OrientationUnlockHelper getOrientationHelper() {
        // Created lazily on the first lock and reused by later locks, pause and disableForceLock.
        if (mOrientationUnlockHelper == null) {
            final FragmentActivity activity = getContext().getActivity();
            mOrientationUnlockHelper = new OrientationUnlockHelper(activity, mOrientationUnlockCallback);
        }
        return mOrientationUnlockHelper;
    }

    private boolean isAutorotateEnabled() {
        Activity activity = getContext().getActivity();
        // Reads the ACCELEROMETER_ROTATION system setting with 0 as the fallback; only 1 counts as
        // on, and a missing activity counts as off.
        return activity != null && Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
