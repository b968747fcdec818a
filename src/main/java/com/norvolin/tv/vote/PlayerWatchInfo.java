/*
 * Holds the measurements of one finished playback session and judges them against thresholds
 * supplied by the caller. The setters fill the fields once, and then the two checks read them. A
 * watch is counted when a good player type was used, the user stopped playback and enough seconds
 * were watched. A perfect watch also requires little buffering and, if asked, a stable Wi-Fi
 * connection.
 */
package com.norvolin.tv.vote;

public final class PlayerWatchInfo implements WatchInfo {
    /**
     * Buffering of up to 5 seconds inclusive still counts as good; 6 seconds makes isPerfectWatch
     * false.
     */
    private static final int MAX_BUFFERING_SECONDS_TO_NOTIFY = 5;
    private long mWatchSeconds;
    private long mBufferingSeconds;
    private int mPlayerType;
    private boolean mStableWifiConnectionUsed;
    private boolean mStoppedByUser;

    public void setBufferingSeconds(long bufferingSeconds) {
        mBufferingSeconds = bufferingSeconds;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setStableWifiConnectionUsed(boolean stableWifiConnectionUsed) {
        mStableWifiConnectionUsed = stableWifiConnectionUsed;
    }

    public void setStoppedByUser(boolean stoppedByUser) {
        mStoppedByUser = stoppedByUser;
    }

    public void setWatchSeconds(long watchSeconds) {
        mWatchSeconds = watchSeconds;
    }

    @Override
    public boolean isGoodEnoughToCountWatch(int watchSecondsToCount) {
        // Example: 120 watched seconds against a threshold of 60, with player type 2 and a user
        // stop, is counted even with 30 seconds of buffering; only the perfect check rejects that
        // buffering.
        return isGoodPlayerUsed() &&
                mStoppedByUser &&
                mWatchSeconds >= watchSecondsToCount;
    }

    @Override
    public boolean isPerfectWatch(boolean wifiRequired, int watchSecondsToNotify) {
        return isGoodPlayerUsed() &&
                mStoppedByUser &&
                isLongWatch(watchSecondsToNotify) &&
                isGoodBuffering() &&
                isGoodConnection(wifiRequired);
    }

    private boolean isLongWatch(int watchSecondsToNotify) {
        return mWatchSeconds >= watchSecondsToNotify;
    }

    private boolean isGoodBuffering() {
        return mBufferingSeconds <= MAX_BUFFERING_SECONDS_TO_NOTIFY;
    }

    private boolean isGoodConnection(boolean wifiRequired) {
        // With wifiRequired false the connection never blocks a perfect watch; otherwise the
        // stable-Wi-Fi flag decides.
        return !wifiRequired || mStableWifiConnectionUsed;
    }

    // Only player types 2 and 3 count as good players.
    public boolean isGoodPlayerUsed() {
        return mPlayerType == 2 ||
                mPlayerType == 3;
    }

    @Override
    public String toString() {
        return "PlayerWatchInfo{" +
                "mWatchSeconds=" + mWatchSeconds +
                ", mBufferingSeconds=" + mBufferingSeconds +
                ", mPlayerType=" + mPlayerType +
                ", mStoppedByUser=" + mStoppedByUser +
                ", mStableWifiConnectionUsed=" + mStableWifiConnectionUsed +
                '}';
    }
}
