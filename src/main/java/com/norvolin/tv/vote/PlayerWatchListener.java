/*
 * Tracks one playback session from media player events and, on release, turns it into a
 * PlayerWatchInfo handed to UserVoteHelper. Playing time is summed over each start-to-pause span,
 * while buffering time and the user-stop flag come from separate handler calls. The Wi-Fi flag is
 * taken at prepare and can only be lowered afterwards.
 */
package com.norvolin.tv.vote;

import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.connectivity.ConnectionStatus;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener;

import java.util.concurrent.TimeUnit;

public class PlayerWatchListener extends AbstractMediaPlayerEventsListener {

    private int mBufferingTimeSec;
    private boolean mStableWifiConnectionUsed;
    private long mPlayingTimeMs = 0;
    private long mLastStartTime;
    private boolean mStoppedByUser;

    public void setStableWifiConnectionUsed(boolean stableWifiConnectionUsed) {
        // The AND means one false report keeps the flag false for the rest of the session; a later
        // true report cannot restore it after onPrepared.
        mStableWifiConnectionUsed &= stableWifiConnectionUsed;
    }

    @Override
    public void onPrepared() {
        mStableWifiConnectionUsed = ConnectionManager.getStatus() == ConnectionStatus.CONNECTED_WIFI;
    }

    @Override
    public void onStart() {
        mLastStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        updatePlayingTime();
    }

    @Override
    public void onRelease() {
        updatePlayingTime();
        PlayerWatchInfo watchInfo = new PlayerWatchInfo();
        // Buffering is subtracted from the total playing time, so 130000 ms of playing with 10 s
        // of buffering gives 120 watch seconds.
        watchInfo.setWatchSeconds(TimeUnit.MILLISECONDS.toSeconds(mPlayingTimeMs) - mBufferingTimeSec);
        watchInfo.setBufferingSeconds(mBufferingTimeSec);
        watchInfo.setPlayerType(PlayerUtils.getPlayerType());
        watchInfo.setStableWifiConnectionUsed(mStableWifiConnectionUsed);
        watchInfo.setStoppedByUser(mStoppedByUser);
        UserVoteHelper.getInstance().onWatchComplete(watchInfo);
    }

    private void updatePlayingTime() {
        // Zero marks that no span is running, so a pause followed by release adds the span only
        // once; a start at 1000 ms and a pause at 4000 ms add 3000 ms.
        if (mLastStartTime != 0) {
            mPlayingTimeMs += System.currentTimeMillis() - mLastStartTime;
            mLastStartTime = 0;
        }
    }

    public void handleQos(PlayerQOS playerQOS) {
        // Overwrites rather than adds, so onRelease uses the buffering total from the latest QOS
        // report.
        mBufferingTimeSec = playerQOS.mBufferingTimeSec;
    }

    public void handleStoppedByUser() {
        mStoppedByUser = true;
    }
}
