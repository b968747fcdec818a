/*
 * Tracks whether the app is in the foreground by counting resumed activities through activity
 * lifecycle callbacks. When the count falls to zero on pause, it records the time and schedules a
 * background switch 1501 ms later. A resume within 1500 ms cancels that switch, so quick
 * pause/resume pairs do not flip the state. Each real transition is sent as a local broadcast with
 * a boolean extra and passed to the registered Callbacks. The lazily created singleton builds its
 * Handler in the constructor, so that Handler uses the looper of the thread that first calls
 * getInstance.
 */
package com.talnemex.utils.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundBackgroundSwitchHandler extends AbstractActivityLifecycleCallbacks {
    private static final String TAG = "ForegroundBackgroundSwitchNotifier";

    /**
     * Window in milliseconds within which a resume after the last pause counts as a quick restart,
     * not a return from the background.
     */
    private static final int MIN_TIME_TO_RESTART_MANUALLY = 1500;

    public static final String STATE_CHANGED = "ForegroundBackgroundState";
    public static final String FOREGROUND = "Foreground";

    private static ForegroundBackgroundSwitchHandler sInstance;

    private int mLaunchedActivityCount = 0;
    /**
     * Starts as true, so the first resumed activity triggers the foreground transition.
     */
    private volatile boolean mInBackground = true;
    /**
     * Starts at -1, so the first resume is far outside the quick-restart window.
     */
    private long stoppedTime = -1;
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Flips the state and broadcasts it before notifying callbacks, so callbacks that query
     * isInBackground already see true.
     */
    private Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            setBackgroundState();
            onBackground();
        }
    };
    private Handler mHandler;

    private ForegroundBackgroundSwitchHandler() {
        mHandler = new Handler();
    }

    public static ForegroundBackgroundSwitchHandler getInstance() {
        if (sInstance == null){
            sInstance = new ForegroundBackgroundSwitchHandler();
        }
        return sInstance;
    }

    public abstract static class AbstractCallback implements Callback {
        @Override
        public void onForeground(Activity activity) {
        }

        @Override
        public void onBackground() {
        }
    }

    public interface Callback {
        void onForeground(Activity activity);
        void onBackground();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mLaunchedActivityCount++;
        LogTv.d(TAG, new Object[]{"Activity onResumed ", activity.getClass(), " ", mLaunchedActivityCount});
        // Example: the last pause happens at t=1000 and the next resume at t=2200; 1200 ≤ 1500, so
        // this is a quick restart.
        boolean restartingManuallyQuickly = System.currentTimeMillis() - stoppedTime <= MIN_TIME_TO_RESTART_MANUALLY;
        // if detect event backgrounds state and didn't catch event foreground yet
        // only then call onForeground event is needed to touch currently resumed activity
        if (mInBackground && !restartingManuallyQuickly){
            setForegroundState();
            onForeground(activity);
        } else if (restartingManuallyQuickly) {
            // if user paused and resumed activity manually quickly
            mHandler.removeCallbacks(mBackgroundRunnable);
            setForegroundState();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mLaunchedActivityCount--;
        LogTv.d(TAG, "Activity onPaused " + activity.getClass() + " " + mLaunchedActivityCount);
        // During a normal activity switch, A pausing (1→0) schedules the switch, and B resuming
        // (0→1) soon after cancels it.
        if (mLaunchedActivityCount <= 0) {
            stoppedTime = System.currentTimeMillis();
            // One millisecond past the window, so any resume that counts as quick still finds the
            // runnable pending and can remove it.
            mHandler.postDelayed(mBackgroundRunnable, MIN_TIME_TO_RESTART_MANUALLY + 1);
        }
    }

    public void addWithCallbackCall(@NonNull final Callback callback) {
        // The current state is posted rather than delivered inline, while the callback is
        // registered at once, so it may also receive a transition before this first delivery.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isInBackground()) {
                    callback.onBackground();
                } else {
                    callback.onForeground(LastStartedActivityLink.getActivity());
                }
            }
        });
        addCallback(callback);
    }

    public void addCallback(@NonNull Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(@NonNull Callback callback) {
        mCallbacks.remove(callback);
    }

    private void onForeground(Activity activity) {
        for (Callback l : mCallbacks){
            l.onForeground(activity);
        }
    }

    private void onBackground() {
        for (Callback l : mCallbacks){
            l.onBackground();
        }
    }

    public boolean isInBackground() {
        return mInBackground;
    }

    public int getLaunchedActivityCount() {
        return mLaunchedActivityCount;
    }

    /**
     * Sends the STATE_CHANGED action with the FOREGROUND boolean extra through the app's local
     * broadcast manager.
     */
    private void sendIntent(boolean foreground) {
        Intent intent = new Intent(STATE_CHANGED);
        intent.putExtra(FOREGROUND, foreground);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    private void setBackgroundState() {
        // These guards make each real transition produce exactly one broadcast; repeated calls in
        // the same state do nothing.
        if (!mInBackground) {
            LogTv.d(TAG, "onBackground ");
            mInBackground = true;
            sendIntent(false);
        }
    }

    private void setForegroundState() {
        if (mInBackground) {
            LogTv.d(TAG, "onForeground ");
            mInBackground = false;
            sendIntent(true);
        }
    }
}
