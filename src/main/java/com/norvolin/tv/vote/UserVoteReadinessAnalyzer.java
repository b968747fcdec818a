/*
 * Decides when a user has earned a vote prompt by keeping persistent counts of app launches and
 * qualifying watches and comparing them with persistent required counts. All state lives in
 * IPreference objects injected through setters, and the int and boolean setters write into those
 * objects, so the preference setters must run first. A finished watch is counted first if it is
 * good enough. Then, if both totals meet their requirements and no prompt has been shown, a
 * perfect watch triggers the presenter. Marking the prompt as shown stops further prompts until a
 * version change resets the counters and the flag.
 */
package com.norvolin.tv.vote;

import com.talnemex.tools.preferences.IPreference;
import com.talnemex.utils.LogTv;

public class UserVoteReadinessAnalyzer {
    private IPreference<Integer> mLaunchCounter;
    private IPreference<Integer> mWatchCounter;

    /**
     * Once this is true, isUserReadyToVote returns false, so no further notification is requested.
     */
    private IPreference<Boolean> mPrefVoteShown;

    private IPreference<Integer> mRequiredLaunchCount;
    private IPreference<Integer> mRequiredWatchCount;
    private IPreference<Integer> mWatchSecondsToCount;
    private IPreference<Integer> mWatchSecondsToNotify;
    private IPreference<Boolean> mWifiRequired;

    private VoteNotificationPresenter mVoteNotificationPresenter;

    public void setLaunchCounter(IPreference<Integer> launchCounter) {
        mLaunchCounter = launchCounter;
    }

    public void setVoteShownPreference(IPreference<Boolean> prefVoteShown) {
        mPrefVoteShown = prefVoteShown;
    }

    public void setRequiredLaunchCount(IPreference<Integer> requiredLaunchCount) {
        mRequiredLaunchCount = requiredLaunchCount;
    }

    public void setRequiredWatchCount(IPreference<Integer> requiredWatchCount) {
        mRequiredWatchCount = requiredWatchCount;
    }

    public void setWatchSecondsToCount(IPreference<Integer> watchSecondsToCount) {
        mWatchSecondsToCount = watchSecondsToCount;
    }

    public void setWatchSecondsToNotify(IPreference<Integer> watchSecondsToNotify) {
        mWatchSecondsToNotify = watchSecondsToNotify;
    }

    public void setVoteNotificationPresenter(VoteNotificationPresenter voteNotificationPresenter) {
        mVoteNotificationPresenter = voteNotificationPresenter;
    }

    public void setWifiRequired(IPreference<Boolean> wifiRequired) {
        mWifiRequired = wifiRequired;
    }

    public void setWatchCounter(IPreference<Integer> watchCounter) {
        mWatchCounter = watchCounter;
    }

    public void setWatchSecondsToCount(int watchSecondsToCount) {
        mWatchSecondsToCount.setValue(watchSecondsToCount);
    }

    public void setWatchSecondsToNotify(int watchSecondsToNotify) {
        mWatchSecondsToNotify.setValue(watchSecondsToNotify);
    }

    public void setRequiredLaunchCount(int requiredLaunchCount) {
        mRequiredLaunchCount.setValue(requiredLaunchCount);
    }

    public void setRequiredWatchCount(int requiredWatchCount) {
        mRequiredWatchCount.setValue(requiredWatchCount);
    }

    public void setWifiRequired(boolean wifiRequired) {
        mWifiRequired.setValue(wifiRequired);
    }

    /**
     * Resets only the two counters and the shown flag; the required counts and thresholds keep
     * their values, and counting restarts from the preferences' defaults.
     */
    public void onVersionCodeChanged() {
        resetPreference(mLaunchCounter);
        resetPreference(mWatchCounter);
        resetPreference(mPrefVoteShown);
    }

    private <T> void resetPreference(IPreference<T> preference) {
        // Unset preferences are skipped, so a reset before all setters have run does not throw.
        if (preference != null) {
            preference.resetDefault();
        }
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        // Counting happens before the readiness check, so the watch that reaches the required
        // count can itself trigger the prompt: with 3 required and 2 already counted, a qualifying
        // third watch raises the count to 3 and readiness then holds.
        if (watchInfo.isGoodEnoughToCountWatch(mWatchSecondsToCount.getValue())) {
            incrementPreference(mWatchCounter);
        }

        // isPerfectWatch is evaluated only when the user is ready, so the Wi-Fi and notify-seconds
        // preferences are read only in that case.
        if (isUserReadyToVote() && watchInfo.isPerfectWatch(mWifiRequired.getValue(), mWatchSecondsToNotify.getValue())) {
            showVoteNotification();
        }

        if (mWatchCounter != null) {
            LogTv.d(this, "onWatchComplete. count:", mWatchCounter.getValue());
        }
    }


    public void onAppLaunched() {
        incrementPreference(mLaunchCounter);

        if (mLaunchCounter != null) {
            LogTv.d(this, "onAppLaunched. count:", mLaunchCounter.getValue());
        }
    }

    private void incrementPreference(IPreference<Integer> preference) {
        // Unlike resetPreference, this has no null check, so the counter preference must be
        // injected before onAppLaunched or a counted watch.
        preference.setValue(preference.getValue() + 1);
    }

    public void onVoteNotificationShown() {
        mPrefVoteShown.setValue(true);
    }

    public void showVoteNotification() {
        if (mVoteNotificationPresenter != null) {
            mVoteNotificationPresenter.showVoteNotification();
        }
    }

    public boolean isUserReadyToVote() {
        // If any of these five preferences is unset, the result is false instead of an exception.
        return mLaunchCounter != null &&
                mWatchCounter != null &&
                mPrefVoteShown != null &&
                mRequiredLaunchCount != null &&
                mRequiredWatchCount != null &&
                !mPrefVoteShown.getValue() &&
                mLaunchCounter.getValue() >= mRequiredLaunchCount.getValue() &&
                mWatchCounter.getValue() >= mRequiredWatchCount.getValue();
    }
}
