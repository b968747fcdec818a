/*
 * Serves as the app-wide entry point for the vote prompt. App launches, finished watches and
 * remotely applied settings are forwarded to a UserVoteReadinessAnalyzer. The analyzer calls back
 * through showVoteNotification, which sends a local broadcast. Until init supplies the analyzer,
 * every forwarding method does nothing, so events that arrive earlier are dropped. A stored
 * revision number decides when new settings also restart the counting.
 */
package com.norvolin.tv.vote;

import android.content.Intent;

import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;

/**
 * Configuration parameters represent settings for conditional user votes notification.
 * <p/>
 * Each param is configurable separately.
 */
public class UserVoteHelper implements VoteNotificationPresenter {

    private static final IntPreference LATEST_REVISION = new IntPreference("pref_last_used_revision_to_vote");
    private UserVoteReadinessAnalyzer mUserVoteReadinessAnalyzer;

    public static final String ACTION_SHOW_VOTE_FOR_US = "UserVoteHelper.action_show_vote_for_us";
    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static UserVoteHelper sInstance;

    public static UserVoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserVoteHelper();
        }
        return sInstance;
    }

    private UserVoteHelper() {

    }

    public void init(UserVoteReadinessAnalyzer userVoteReadinessAnalyzer) {
        mUserVoteReadinessAnalyzer = userVoteReadinessAnalyzer;
        // Registers itself as the presenter, so the analyzer's request to show the prompt ends up
        // in the broadcast below.
        mUserVoteReadinessAnalyzer.setVoteNotificationPresenter(this);
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        if (mUserVoteReadinessAnalyzer != null) {
            LogTv.d(this, "onWatchComplete:", watchInfo);
            mUserVoteReadinessAnalyzer.onWatchComplete(watchInfo);
        }
    }

    public void onAppLaunched() {
        if (mUserVoteReadinessAnalyzer != null) {
            LogTv.d(this, "onAppLaunched");
            mUserVoteReadinessAnalyzer.onAppLaunched();
        }
    }

    public void onVoteNotificationShown() {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.onVoteNotificationShown();
        }
    }

    @Override
    public void showVoteNotification() {
        if (mUserVoteReadinessAnalyzer != null) {
            // The prompt is requested only through this local broadcast; recording that it was
            // shown happens separately, through onVoteNotificationShown.
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_SHOW_VOTE_FOR_US));
        }
    }

    public void applyVoteSettings(int revision, int launchCount, int watchesCount,
                                  int watchesToCount, int watchSecondsToNotify, boolean wifiRequired) {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.setRequiredLaunchCount(launchCount);
            mUserVoteReadinessAnalyzer.setRequiredWatchCount(watchesCount);
            // The watchesToCount argument becomes the minimum number of watched seconds a session
            // needs to be counted.
            mUserVoteReadinessAnalyzer.setWatchSecondsToCount(watchesToCount);
            mUserVoteReadinessAnalyzer.setWatchSecondsToNotify(watchSecondsToNotify);
            mUserVoteReadinessAnalyzer.setWifiRequired(wifiRequired);

            // Only a higher revision resets the counters and the shown flag: a stored 3 with
            // revision 4 resets them and stores 4, while a repeated 3 only updates the thresholds.
            if (LATEST_REVISION.getValue() < revision) {
                LATEST_REVISION.setValue(revision);
                mUserVoteReadinessAnalyzer.onVersionCodeChanged();
            }
        }
    }
}
