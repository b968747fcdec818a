/*
 * Manages the player window's brightness as a bindable value kept between 0.02 and 1. User
 * gestures pass through changeBrightness, which is ignored while the screen is locked or a remote
 * player is active. A custom level is written to the window only in fullscreen and only after the
 * user has changed it; otherwise the window is set to BRIGHTNESS_OVERRIDE_NONE. The constructor's
 * fullscreen callback reapplies this choice when fullscreen toggles, and onResume reloads the
 * level from the window or system setting.
 */
package com.talnemex.viewmodel.player;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;

import com.talnemex.smartphone.BR;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class Brightness extends ContextDependentViewModel implements ContextDependentViewModel.LifecycleDependent {

    // Window brightness is kept in the range [MIN_SYSTEM_BRIGHTNESS, 1f].
    private static final float MIN_SYSTEM_BRIGHTNESS = 0.02f;
    private static final float MAX_SYSTEM_BRIGHTNESS = 255f;

    private final PlayerController mPlayerController;

    // The custom brightness level in the range [MIN_SYSTEM_BRIGHTNESS, 1f].
    private float mBrightness = 1f;
    /**
     * Set on the first user change and never cleared, so afterwards each entry into fullscreen
     * applies mBrightness.
     */
    private boolean mOverrideDefaultBrightness = false;

    public Brightness(ViewModelContextDeprecated context,
                      PlayerController playerController) {
        super(context);
        mPlayerController = playerController;
        mPlayerController.getControls().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Leaving fullscreen thus restores the default window brightness, and entering it
                // restores the user's level.
                if (propertyId == BR.fullscreen) {
                    setBrightnessInternal(mBrightness);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void onResume() {
        // Does not set the override flag or update the overlay, so a resume alone never forces a
        // custom level.
        setBrightness(getCurrentBrightness());
    }

    @Override
    @CallSuper
    public void onPause() {
    }

    @Bindable
    public float getBrightness() {
        return mBrightness;
    }

    public void changeBrightness(float delta) {
        if (mPlayerController.getScreenLocker().isLocked()) {
            return;
        }

        if (mPlayerController.getActivePlayer().isRemote()) {
            return;
        }
        // Example: 0.95 plus a delta of 0.1 gives 1.05, which setBrightness clamps to 1. If the
        // level was already 1, nothing changes and the overlay is not updated.
        setBrightnessByUser(mBrightness + delta);
    }

    private void setBrightnessByUser(float brightness) {
        mOverrideDefaultBrightness = true;
        if (setBrightness(brightness)) {
            mPlayerController.getOverlay().setProgressBrightness(mBrightness);
        }
    }

    private boolean setBrightness(float newBrightness) {
        if (mPlayerController.getScreenLocker().isLocked()) {
            return false;
        }

        // A value of -1 from getCurrentBrightness, which means no activity, ends up clamped to
        // 0.02.
        if (newBrightness < MIN_SYSTEM_BRIGHTNESS) {
            newBrightness = MIN_SYSTEM_BRIGHTNESS;
        }else if (newBrightness > 1) {
            newBrightness = 1;
        }

        // An exact float comparison decides whether to store, apply and notify, and the return
        // value gates the overlay update.
        boolean needApply = mBrightness != newBrightness;

        if (needApply) {
            mBrightness = newBrightness;
            setBrightnessInternal(mBrightness);
            notifyPropertyChanged(BR.brightness);
        }

        return needApply;
    }

    private void setBrightnessInternal(float brightness) {
        // The custom brightness is applied only in fullscreen after the user has changed it
        boolean useDefaultBrightness = !(mPlayerController.getControls().isFullscreen() && mOverrideDefaultBrightness);

        Activity activity = getContext().getActivity();

        if (activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            float newBrightness = useDefaultBrightness ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness;
            // The attributes are written back only when the value differs, which avoids redundant
            // window updates.
            if (attributes.screenBrightness != newBrightness) {
                attributes.screenBrightness = newBrightness;
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    private float getCurrentBrightness() {
        Activity activity = getContext().getActivity();

        if (activity != null) {
            float result = activity.getWindow().getAttributes().screenBrightness;
            // A negative value means the window has no override, so the system setting on its
            // 0–255 scale is divided by 255. Example: 128 gives about 0.502. If the setting is
            // missing, the negative value is returned and later clamped.
            if ( result < 0 ) {
                try {
                    result = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) /255f;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        return -1;
    }
}
