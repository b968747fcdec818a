/*
 * Runs a sleep timer that warns the user a minute before the deadline and then sends the app to
 * the home screen. The deadline is stored in preferences as epoch milliseconds, so it outlives
 * this object: the constructor re-arms handler callbacks from the stored value, and isStarted only
 * checks that the key exists. Choosing a duration from a checkable button writes the deadline and
 * re-arms the callbacks, while cancelling removes both callbacks and the key. Two chained
 * runnables on the supplied handler do the work, with the warning one posting the final one.
 */
package com.talnemex.viewmodel.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;

import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.smartphone.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SleepTimer extends ContextDependentViewModel implements CompoundButton.OnCheckedChangeListener {
    public static final String SLEEP_TIMER_PREF = "sleeptimer";
    /**
     * Lead time of the warning before the deadline, and also the delay from the warning to
     * shutdown.
     */
    private static final long SLEEP_TIMER_NOTIFY_TIME_MS = 60000;
    private final PlayerOverlay mOverlay;
    private final Handler mHandler;
    private final Callback mCallback;
    public final ObservableBoolean thirtyMinute = new ObservableBoolean(false);
    public final ObservableBoolean oneHour = new ObservableBoolean(false);
    public final ObservableBoolean twoHour = new ObservableBoolean(false);
    public final ObservableBoolean cancel = new ObservableBoolean(false);

    private final Runnable mSleepTimerNotify = new Runnable() {
        @Override
        public void run() {
            mOverlay.setMessage(getString(R.string.tv_will_turn_off), 2000);
            // The final step runs a fixed minute after the warning, not at the stored deadline
            // itself.
            mHandler.postDelayed(mSleepTimer, SLEEP_TIMER_NOTIFY_TIME_MS);
        }
    };

    private final Runnable mSleepTimer = new Runnable() {
        @Override
        public void run() {
            mOverlay.setMessage(getString(R.string.tv_turned_off), 2000);
            minimizeApplication();
            // Clearing the key marks the timer as finished for isStarted.
            PreferenceUtil.removeKey(SLEEP_TIMER_PREF);
        }
    };

    public interface Callback {
        void hideSleepTimer();
    }

    public SleepTimer(@NonNull ViewModelContextDeprecated context, Callback callback, PlayerOverlay overlay, Handler handler) {
        super(context);

        mCallback = callback;
        mOverlay = overlay;
        mHandler = handler;

        updateSleepTimer();
    }

    public static void minimizeApplication() {
        final Activity activity = LastStartedActivityLink.getActivity();
        if (activity != null) {
            // Starting the home activity moves the app to the background rather than finishing it.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
        }
    }

    public static boolean isStarted() {
        return PreferenceUtil.hasKey(SLEEP_TIMER_PREF);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Each button's tag holds its duration in minutes as a string, and a tag of 0 or less
            // means cancel; unchecking events are ignored.
            final int minutes = Integer.parseInt((String) buttonView.getTag());
            if (minutes <= 0) {
                cancelTimer();
            } else {
                onChooseSleepTimer(minutes, buttonView.getText());
            }
        }
    }

    /**
     * Returns whether a timer was active; when none was, nothing is hidden, removed or announced.
     */
    boolean cancelTimer() {
        if (isStarted()) {
            hideSleepTimer();
            mHandler.removeCallbacks(mSleepTimerNotify);
            mHandler.removeCallbacks(mSleepTimer);
            PreferenceUtil.removeKey(SLEEP_TIMER_PREF);
            mOverlay.setMessage(getString(R.string.sleep_timer_canceled), 2000);
            return true;
        }
        return false;
    }

    private void hideSleepTimer() {
        if (mCallback != null) {
            mCallback.hideSleepTimer();
        }
    }

    private void updateSleepTimer() {
        // Clearing both callbacks first keeps a re-arm from leaving duplicates queued.
        mHandler.removeCallbacks(mSleepTimerNotify);
        mHandler.removeCallbacks(mSleepTimer);
        long endTime = PreferenceUtil.getLong(SLEEP_TIMER_PREF, 0);
        if (endTime <= 0) {
            return;
        }

        // Example: with 30 minutes left the warning is posted after 1,740,000 ms; with 20 seconds
        // left the warning is skipped and shutdown is posted after 20,000 ms; a deadline already
        // passed is just discarded.
        long currentTimeMs = new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
        if (currentTimeMs >= endTime) {
            PreferenceUtil.removeKey(SLEEP_TIMER_PREF);
        } else {
            long notifyTime = endTime - SLEEP_TIMER_NOTIFY_TIME_MS;
            if (currentTimeMs >= notifyTime) {
                mHandler.postDelayed(mSleepTimer, endTime - currentTimeMs);
            } else {
                mHandler.postDelayed(mSleepTimerNotify, notifyTime - currentTimeMs);
            }
        }
    }

    private void onChooseSleepTimer(int minutes, CharSequence text) {
        hideSleepTimer();
        GregorianCalendar time = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // For example, 30 minutes gives a deadline 1,800,000 ms from now.
        long millis = time.getTimeInMillis() + minutes * 60 * 1000;
        PreferenceUtil.setLong(SLEEP_TIMER_PREF, millis);
        updateSleepTimer();
        mOverlay.setMessage(getString(R.string.sleep_timer) + " " + text, 2000);
    }

    public CompoundButton.OnCheckedChangeListener onCheckedChange() {
        return this;
    }
}
