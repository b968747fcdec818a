/*
 * Contract shared by the platform-backed player and other decoders. It mirrors MediaPlayer's calls
 * and callbacks, adding track listing, language and bandwidth choice, DRM licence and statistics.
 * Every callback receives the IMediaPlayer that raised it, so one listener can serve any
 * implementation. Data source, prepare and start follow the platform player's state order, which
 * is why most calls may throw IllegalStateException.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

/** A media player as the app drives it: android.media.MediaPlayer's calls plus tracks, languages and DRM. */
public interface IMediaPlayer {

    enum StreamType { STREAM_TYPE_HLS, STREAM_TYPE_MPEG_DASH }

    enum DRMType { DRM_TYPE_NONE, DRM_TYPE_VMX }

    /** A protocol a player can play: stream type with DRM. */
    class Stream {
        public final StreamType mStreamType;
        public final DRMType mDRMType;

        public Stream(StreamType streamType, DRMType drmType) {
            mStreamType = streamType;
            mDRMType = drmType;
        }
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    /**
     * The result is the handled flag. The platform-backed implementation hands it directly to
     * MediaPlayer, where false also leads to completion.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Text arrives as a plain string and can be null.
     */
    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, String text);
    }

    void setLanguage(String language);

    void setLanguage(String audioLanguage, String subtitleLanguage);

    /**
     * Indexes chosen by the implementation. The platform-backed player ignores this call.
     */
    void selectBandwidth(int audioIndex, int videoIndex);

    /**
     * One entry per track in the player's own order. The platform-backed player fills in each
     * track's position as its index.
     */
    PlayerTrackInfo[] getTracks() throws IllegalStateException;

    void release();

    void reset();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    /**
     * Percent buffered as last reported by the player's buffering callback.
     */
    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getAudioSessionId();

    /**
     * Declares IOException, so callers must handle it even where an implementation never throws
     * it.
     */
    void prepareAsync() throws IllegalStateException, IOException;

    void pause() throws IllegalStateException;

    void seekTo(int msec) throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Takes the app's StreamSource and not a plain URI, so each implementation can use whatever
     * parts of it the implementation needs.
     */
    void setDataSource(StreamSource source) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    void setDataSource(FileDescriptor fd) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    void prepare() throws IllegalStateException, IOException;

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setAudioStreamType(int streamType);

    void setVideoScalingMode(int mode);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setDisplay(SurfaceHolder sh);

    void setLooping(boolean looping);

    /** Lets a player draw into the view itself; false when it does not. */
    boolean setSurfaceView(SurfaceView surfaceView);

    /** 0 for Android's MediaPlayer, the native decoder type otherwise. */
    int getPlayerType();

    /**
     * Turns collecting playback statistics on or off for players that keep them.
     */
    void setStatistic(boolean enable);

    void setLicenceServer(String url);

    /**
     * Statistics as text lines. The platform-backed player always returns an empty array.
     */
    String[] getStatistic();
}
