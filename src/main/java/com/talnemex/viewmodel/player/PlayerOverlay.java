/*
 * Drives a short-lived overlay that shows either a text message or a volume or brightness progress
 * bar, one at a time, and hides both after a delay. setMessage and the progress setters store that
 * delay in mDuration, switch which view is visible and then call postHideMessage. postHideMessage
 * cancels any pending hide and reschedules it unless setMessageHiddable turned hiding off. Values
 * are exposed as observable fields for data binding.
 */
package com.talnemex.viewmodel.player;

import android.os.Handler;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.talnemex.app.TvApplication;
import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.BaseViewModel;

public class PlayerOverlay extends BaseViewModel {
    /**
     * Delays are in milliseconds.
     */
    public static final long SHORT_DELAY = 1000;
    public static final long LONG_DELAY = 2000;

    public static final int PROGRESS_VOLUME = 0;
    public static final int PROGRESS_BRIGHTNESS = 1;

    private final ObservableBoolean mMessageVisibility = new ObservableBoolean();
    private final ObservableField<String> mMessage = new ObservableField<>();
    private final ObservableInt mProgressType = new ObservableInt(PROGRESS_VOLUME);
    private final ObservableBoolean mProgressVisibility = new ObservableBoolean();
    private final ObservableFloat mProgress = new ObservableFloat();
    /**
     * When false, the overlay stays until hideMessage is called directly.
     */
    private boolean mIsMessageHideable = true;

    /**
     * Set by the last message or progress call and reused when setMessageHiddable re-enables
     * hiding.
     */
    private long mDuration;

    private Runnable mHideMessage = new Runnable() {
        @Override
        public void run() {
            hideMessage();
        }
    };
    private Handler mHandler = new Handler();

    public ObservableBoolean getMessageVisibility() {
        return mMessageVisibility;
    }

    public ObservableField<String> getMessage() {
        return mMessage;
    }

    public ObservableFloat getProgress() {
        return mProgress;
    }

    public ObservableInt getProgressType() {
        return mProgressType;
    }

    public ObservableBoolean getProgressVisibility() {
        return mProgressVisibility;
    }

    public void hideMessage() {
        mHandler.removeCallbacks(mHideMessage);
        mMessageVisibility.set(false);
        mProgressVisibility.set(false);
    }

    /**
     * Every call restarts the delay, so messages in quick succession keep the overlay shown.
     */
    public void postHideMessage() {
        mHandler.removeCallbacks(mHideMessage);
        if (mIsMessageHideable) {
            mHandler.postDelayed(mHideMessage, mDuration);
        }
    }

    public void setMessage(String message) {
        setMessage(message, SHORT_DELAY);
    }

    public void setMessage(String message, long duration) {
        mDuration = duration;
        // A null message is shown as empty text.
        if (message == null) {
            message = "";
        }
        LogTv.d(this, "set message - ", message);

        mProgressVisibility.set(false);
        mMessageVisibility.set(true);

        // Equal text is not set again, which avoids a redundant change notification for the
        // message field.
        if (!TextUtils.equals(mMessage.get(), message)) {
            LogTv.d(this, "SET1");
            mMessage.set(message);
        }

        postHideMessage();
    }

    public void setProgressVolume(float volume) {
        setProgress(PROGRESS_VOLUME, volume);
    }

    public void setProgressBrightness(float brightness) {
        setProgress(PROGRESS_BRIGHTNESS, brightness);
    }

    private void setProgress(int type, float progress) {
        mDuration = LONG_DELAY;

        mProgressType.set(type);
        // Values above 1 are shifted down by one, e.g. 1.4 becomes 0.4; values up to 1 pass
        // unchanged.
        mProgress.set(progress > 1 ? progress - 1 : progress);
        mProgressVisibility.set(true);
        mMessageVisibility.set(false);

        // Percent text appears only for volume and when the resource flag is on, and it uses the
        // unshifted value, e.g. 1.4 gives "140%"; otherwise the text is cleared.
        if (type == PROGRESS_VOLUME && TvApplication.Companion.getInstance().getResources().getBoolean(R.bool.volume_gain_enabled)) {
            mMessage.set((int) (progress * 100) + "%");
        } else {
            mMessage.set("");
        }

        postHideMessage();
    }

    public void setMessageHiddable(final boolean hiddable) {
        mIsMessageHideable = hiddable;
        postHideMessage();
    }
}
