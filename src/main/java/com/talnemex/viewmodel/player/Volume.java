/*
 * Keeps a single volume level for the player and pushes it into both the system music stream and
 * the local player. Values from 0 to 1 map onto the system stream, and values above 1, up to 2,
 * are passed to the local player as gain. onResume fetches the AudioManager and reads the current
 * system level, and onPause drops it again. While it is dropped, the int overload of changeVolume
 * does nothing and the system stream is left untouched. Every change goes through setVolume, which
 * clamps the value, notifies the data binding and, when the player is fullscreen, updates the
 * overlay's progress indicator.
 */
package com.talnemex.viewmodel.player;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.databinding.Bindable;

import com.talnemex.app.TvApplication;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class Volume extends ContextDependentViewModel implements ContextDependentViewModel.LifecycleDependent {
    private static final int VOLUME_TYPE = AudioManager.STREAM_MUSIC;
    private static final int PROPERTY_SCROLL_MULTIPLIER = 2;
    private final PlayerController mPlayerController;
    private AudioManager mAudioManager;
    /**
     * Ranges from 0 to 2; above 1 means extra gain applied by the local player rather than by the
     * system stream.
     */
    private float mVolume = 1f;
    private final String mVolumeText;

    public Volume(ViewModelContextDeprecated context, PlayerController playerController) {
        super(context);
        mPlayerController = playerController;
        mVolumeText = context.getViewContext().getString(R.string.volume);
    }

    @Bindable
    public float getVolume() {
        return mVolume;
    }

    @Override
    @CallSuper
    public void onResume() {
        mAudioManager = (AudioManager) getContext().getViewContext().getSystemService(Context.AUDIO_SERVICE);
        setVolume(getCurrentVolume());
    }

    @Override
    @CallSuper
    public void onPause() {
        mAudioManager = null;
    }

    /**
     * Relative change in volume units; ignored while the screen is locked or the active player is
     * remote.
     */
    public void changeVolume(float difference) {
        if (mPlayerController.getScreenLocker().isLocked() || mPlayerController.getActivePlayer().isRemote()) {
            return;
        }
        setVolumeByUser(mVolume + difference);
    }

    /**
     * Works in system stream steps: current 7, factor +1 and max 15 give 8 / 15, about 0.53.
     */
    public boolean changeVolume(final int changeVolumeFactor) {
        if (mAudioManager == null || mPlayerController.getActivePlayer().isRemote()) {
            return false;
        }
        final int maxVolume = mAudioManager.getStreamMaxVolume(VOLUME_TYPE);
        final int currentVolume = mAudioManager.getStreamVolume(VOLUME_TYPE);
        // Not clamped here; setVolume clamps the result, so stepping past the top or bottom stays
        // in range.
        final float changeVolumeFactorPercentage = (float) (currentVolume + changeVolumeFactor) / (float) maxVolume;
        setVolumeByUser(changeVolumeFactorPercentage);
        return true;
    }

    private void setVolumeByUser(final float volume) {
        if (setVolume(volume)) {
            if (mPlayerController.getControls().isFullscreen()) {
                mPlayerController.getOverlay().setProgressVolume(mVolume);
            }
        }
    }
    /**
     * Returns true only when the stored volume actually changed and the system stream accepted it.
     */
    private boolean setVolume(float volume) {

        if (volume > 2) {
            volume = 2; //max gain == 2
        }
        // Gain above 1 is allowed only when the resource flag enables it, a local player exists
        // and the player type is greater than 1. Otherwise 1.5 is cut to 1.
        if (!TvApplication.Companion.getInstance().getResources().getBoolean(R.bool.volume_gain_enabled) || mPlayerController.getLocalPlayer() == null || PlayerUtils.getPlayerType() <= 1) {
            if (volume > 1) {
                volume = 1;
            }
        }
        if (volume < 0) {
            volume = 0;
        }
        final boolean isChanged = mVolume != volume;
        if (isChanged) {
            mVolume = volume;
            notifyPropertyChanged(BR.volume);
            LogTv.d(this, "volume: ", mVolume);
            // The system stream can be raised only to its maximum, so any gain above 1 is left to
            // the player.
            float currentVolume = mVolume > 1 ? 1 : mVolume; //compute into percentage, 2 - is max gain
            if (mAudioManager != null) {
                final int maxVolume = mAudioManager.getStreamMaxVolume(VOLUME_TYPE);
                final int privVolume = mAudioManager.getStreamVolume(VOLUME_TYPE);

                // Truncates toward zero: 0.5 with a maximum of 15 gives 7.
                int tmpVolume = (int) (currentVolume * maxVolume);
                if (privVolume != tmpVolume) {
                    try {
                        mAudioManager.setStreamVolume(VOLUME_TYPE, tmpVolume, 0);
                    } catch (SecurityException e) {
                        LogTv.e(this, e);
                        mVolume = (float) privVolume / (float) maxVolume;
                        notifyPropertyChanged(BR.volume);
                        Context context = getContext().getViewContext();
                        Toast.makeText(context, context.getString(R.string.cannot_raise_volume_above_safe), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }

            // The player gets a gain of 1 unless the volume is above 1, so normal levels are
            // controlled by the system stream alone.
            if (mPlayerController.getLocalPlayer() != null) mPlayerController.getLocalPlayer().setVolume((mVolume > 1) ? mVolume : 1);
        }
        return isChanged;
    }

    /**
     * Returns 0 when the view model is not resumed.
     */
    private float getCurrentVolume() {
        if (mAudioManager == null) {
            return 0;
        }
        final int maxVolume = mAudioManager.getStreamMaxVolume(VOLUME_TYPE);
        final int currentVolume = mAudioManager.getStreamVolume(VOLUME_TYPE);
        return (float) currentVolume / (float) maxVolume;
    }
}
