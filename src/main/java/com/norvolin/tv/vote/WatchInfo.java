package com.norvolin.tv.vote;

/**
 * One finished watch, as the vote readiness analyzer judges it.
 */
public interface WatchInfo {
    boolean isGoodEnoughToCountWatch(int watchSecondsToCount);

    boolean isPerfectWatch(boolean wifiRequired, int watchSecondsToNotify);
}
