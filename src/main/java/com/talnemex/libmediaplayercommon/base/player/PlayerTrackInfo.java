/*
 * Immutable description of one track, filled once from the values a player reports. The type
 * checks compare the stored type with the MediaPlayer.TrackInfo constants. isAuto treats a video
 * track with no positive bitrate as the adaptive choice.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.media.MediaPlayer;

/** A video, audio or subtitle track of the playing stream. Types are android.media.MediaPlayer.TrackInfo's. */
public class PlayerTrackInfo {
    private final int mType;
    private final boolean mPlayback;
    private final int mBitrate;
    private final String mName;
    private final String mLanguage;
    private final int mWidth;
    private final int mHeight;
    private final int mSize;
    private final int mId;

    public PlayerTrackInfo(int type, boolean playback, int bitrate, String name, String language, int width, int height,
                           int size, int id) {
        mType = type;
        mPlayback = playback;
        mBitrate = bitrate;
        mName = name;
        mLanguage = language;
        mWidth = width;
        mHeight = height;
        mSize = size;
        mId = id;
    }

    public boolean isVideoTrack() {
        return mType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO;
    }

    public boolean isAudioTrack() {
        return mType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    }

    /**
     * Both the TIMEDTEXT and the SUBTITLE type count as text tracks, so either kind of subtitle is
     * listed as one group.
     */
    public boolean isTimedTextTrack() {
        return mType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT || mType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE;
    }

    public boolean isAudio() {
        return isAudioTrack();
    }

    /** A video track without a bitrate stands for adaptive (automatic) quality. */
    public boolean isAuto() {
        // Example: a video track with bitrate 0 gives true, a video track with bitrate 800000
        // gives false. An audio track with bitrate 0 also gives false, because only video tracks
        // can be auto.
        return isVideoTrack() && mBitrate <= 0;
    }

    /** Whether this track is the one being played. */
    public boolean isPlayback() {
        return mPlayback;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public String getName() {
        return mName;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        // Width, height and size have no getters and are only seen here.
        return "PlayerTrackInfo{type=" + mType + ", playback=" + mPlayback + ", bitrate=" + mBitrate + ", name=" + mName
                + ", language=" + mLanguage + ", " + mWidth + "x" + mHeight + ", size=" + mSize + ", id=" + mId + '}';
    }
}
