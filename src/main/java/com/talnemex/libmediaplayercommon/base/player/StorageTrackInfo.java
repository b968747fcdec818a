package com.talnemex.libmediaplayercommon.base.player;

/** A downloaded (stored) track: its id, duration and expiration date. */
public class StorageTrackInfo {
    public final String mId;
    public final int mDuration;
    public final long mExpirationDate;

    public StorageTrackInfo(String id, int duration, long expirationDate) {
        mId = id;
        mDuration = duration;
        mExpirationDate = expirationDate;
    }
}
