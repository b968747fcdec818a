/*
 * Holds the video scaling mode and decides whether switching modes would visibly matter. The mode
 * is read from preferences at construction and written back on each change, and an optional
 * overlay shows the mode's name. Video and player sizes arrive separately, and after either one
 * changes the two aspect ratios are compared. canChangeScaleType is raised only when the ratios
 * differ by more than 1% of the video ratio.
 */
package com.talnemex.viewmodel.player;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;

import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.BaseViewModel;

public class ScaleController extends BaseViewModel {
    private static final String CURRENT_BANDWIDTH_PREF = "currentBandwidth";
    private static final float MIN_ASPECT_DIFF_FOR_SCALE = 0.01f; // 1%
    private final PlayerOverlay mOverlay;

    private int mScaleType;
    private int mPlayerWidth;
    private int mPlayerHeight;

    private boolean mCanChangeScaleType;

    public final ObservableInt videoWidth = new ObservableInt();
    public final ObservableInt videoHeight = new ObservableInt();

    public ScaleController(PlayerOverlay overlay) {
        // Restores the last chosen mode, falling back to 0 when none was saved.
        mScaleType = PreferenceUtil.getInt(CURRENT_BANDWIDTH_PREF, 0);
        mOverlay = overlay;
    }

    public ScaleController() {
        this(null);
    }

    @Bindable
    public boolean getCanChangeScaleType() {
        return mCanChangeScaleType;
    }

    private void updateCanChangeScaleType() {
        float dVideo = (float) videoWidth.get() / (float) videoHeight.get();
        float dPlayer = (float) mPlayerWidth / (float) mPlayerHeight;
        // Example: a 1920x1080 video (1.778) in a 1440x1080 player (1.333) differs by 0.444, above
        // the 0.0178 threshold, so changing scale is allowed; in a 1280x720 player the difference
        // is zero and it is not.
        boolean newCanChangeAspect = Math.abs(dVideo - dPlayer) > MIN_ASPECT_DIFF_FOR_SCALE * dVideo;
        // Bindings are notified only when the flag actually flips.
        if (mCanChangeScaleType != newCanChangeAspect) {
            mCanChangeScaleType = newCanChangeAspect;
            notifyPropertyChanged(BR.canChangeScaleType);
        }
    }

    @Bindable
    public int getScaleType() {
        return mScaleType;
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        PreferenceUtil.setInt(CURRENT_BANDWIDTH_PREF, scaleType);
        notifyPropertyChanged(BR.scaleType);
        if (mOverlay != null) {
            // Values other than 0, 1 and 2 are still stored and notified but show no overlay
            // message.
            switch (scaleType) {
                case 0:
                    mOverlay.setMessage(getString(R.string.original));
                    break;
                case 1:
                    mOverlay.setMessage(getString(R.string.zoom));
                    break;
                case 2:
                    mOverlay.setMessage(getString(R.string.full_wide));
                    break;
            }
        }
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth.set(videoWidth);
        this.videoHeight.set(videoHeight);

        updateCanChangeScaleType();
    }

    public void setPlayerSize(int width, int height) {
        mPlayerWidth = width;
        mPlayerHeight = height;

        updateCanChangeScaleType();
    }
}
